/*
 * ApplicationException is a checked exception that only wraps a cause.
 */
package hu.jalmetra.EContentViewer;

public class Exceptions {
	public static class ApplicationException extends Exception {
		public ApplicationException(Throwable cause) {
			super(cause);
		}
	}
}
