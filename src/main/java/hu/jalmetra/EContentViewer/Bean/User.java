/*
 * Holds a user's email, nickname and membership card number. Only the card number can be changed
 * after construction.
 */
package hu.jalmetra.EContentViewer.Bean;

public class User {
	private String email;
	private String nickname;
	private String membership_card_number;

	public User(String email, String nickname, String membership_card_number) {
		this.email = email;
		this.nickname = nickname;
		this.membership_card_number = membership_card_number;
	}

	public String getEmail() { return email; }
	public String getNickname() { return nickname; }
	public String getmembership_card_number() { return membership_card_number; }
	public void setmembership_card_number(String number) { membership_card_number = number; }
}
