/*
 * Renders the detail page of one game by filling HTML-comment placeholders in the page's start
 * content. The constructor loads the game for the given id and language and publishes it as the
 * app-wide selected game. renderBody gives the favourite and rating buttons ids, passes the start
 * content through buildGameHtml and buildGame, and then appends the end content. buildGame chooses
 * download, continue or level-list buttons depending on whether the game is installed and has
 * saved states.
 */
package hu.jalmetra.somogyikonyvtar.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameLevel;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Pages.CPContent;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.somogyikonyvtar.MyApplicationContext;

import java.io.File;
import java.util.List;

public class CPGame extends CPContent {

    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";
    public static final String KEDVENC_OFF = "kedvencek-gomb";

    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";
    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    /**
     * Null when no game matches the id and language; buildGameHtml then blanks the whole body.
     */
    private Game game;

    public CPGame(int contentId, String lang, int gameId) {
        super(contentId, lang);

        GameDAO gameDAO = GameDAO.getInstance(getContext());
        this.game = gameDAO.selectByIdAndLang(gameId, lang);

        ApplicationContext.setSelectedGame(game);
    }

    /**
     * Each placeholder is an HTML comment, so any placeholder left unfilled renders as nothing.
     * String.replace swaps every occurrence, not just the first.
     */
    private String buildGame(String html) {
        // The cover image is read from the games directory as <id>.jpg; for example, game 12 gives
        // <gamesDir>/12.jpg.
        String gameUrl = MyApplicationContext.getGamesDir() + File.separator + game.getId() + ".jpg";

        String imageHtml = "<img src=\"" + gameUrl + "\" alt=\"\" />";
        html = html.replace("<!-- PH_GAME_IMAGE_PH -->", imageHtml);

        html = html.replace("<!-- PH_GAME_TITLE_PH -->", game.getName());

        html = html.replace("<!-- PH_GAME_LONG_DESC_PH -->", game.getLongDescription());

        html = html.replace("<!-- PH_BUTTONS_HELP_GPX_PH -->", "<a><div class=\"help basic text button\"><div class=\"label\"></div></div></a>");

        // Installed games with a level list get update, delete and play buttons. Every other case,
        // including a null level list, fills in only the download button.
        if (ApplicationContext.isGameExists(game.getId()) && game.getLevels() != null) {
            // The update block is added only when hasUpdate reports one; otherwise its placeholder
            // stays empty.
            if (game.hasUpdate()) {
                html = html.replace("<!-- PH_BLOCK_UPDATE_PH -->", "<div class=\"update simple white text block\"><a onClick=\"updateGame('" + game.getId() + "')\"><div class=\"icon\"></div><div class=\"content\"><div class=\"plain text action button\"></div></div></a></div><div class=\"divider\"></div>");
            }

            html = html.replace("<!-- PH_BUTTONS_GAME_DELETE_PH -->", "<a onClick=\"deleteGame('" + game.getId() + "')\"><div class=\"basic text delete button\"><div class=\"label\"></div></div></a>");

            GameUtil gameUtil = GameUtil.getInstance();
            List<GameState> gameStates = gameUtil.getStatesOfGame(game.getId());

            List<GameLevel> gameLevels = game.getLevels();

            // With saved states, the page offers high scores, a new game and a single continue
            // item for the level whose id matches the first state's level id. If no level matches,
            // the difficulty placeholder stays unfilled.
            if (gameStates != null && !gameStates.isEmpty()) {
                html = html.replace("<!-- PH_BUTTONS_HIGHSCORE_PH -->", "<a onCLick=\"showScoreBoard(" + game.getId() + "," + MyApplicationContext.getSelectedGameLevel() + ")\"><div class=\"highscores basic text button\"><div class=\"label\"></div></div></a>");
                html = html.replace("<!-- PH_BUTTONS_NEW_GAME_PH -->", "<a onClick=\"newGame(" + game.getId() + ")\"><div class=\"new-game basic text button\"><div class=\"label\"></div></div></a>");

                for (GameLevel gameLevel : gameLevels) {
                    if (gameLevel.getId() == gameStates.get(0).getGameLevelId()) {
                        String levelHtml = "<li class=\"difficulty item\"><h1 class=\"title\">" + gameLevel.getName() + "</h1><div class=\"action\"><a onClick=\"launchGame(" + game.getId() + "," + gameLevel.getId() + ")\"><div class=\"start-difficulty basic text button continue\"><div class=\"label\"></div></div></a></div></li>";

                        html = html.replace("<!-- PH_DIFFICULTY_ITEM_PH -->", levelHtml);

                        break;
                    }
                }
            }
            else {
                // Without saved states, each level gets its own start button in getLevels order.
                // All the buttons are joined into one replacement for the difficulty placeholder,
                // and the new-game button is left out.
                StringBuilder levelHtmls = new StringBuilder();

                for (int i = 0; i < gameLevels.size(); i++) {
                    String levelHtml = "<li class=\"difficulty item\"><h1 class=\"title\">" + gameLevels.get(i).getName() + "</h1><div class=\"action\"><a onClick=\"launchGame(" + game.getId() + "," + gameLevels.get(i).getId() + ")\"><div class=\"start-difficulty basic text button\"><div class=\"label\"></div></div></a></div></li>";

                    levelHtmls.append(levelHtml);
                }

                html = html.replace("<!-- PH_DIFFICULTY_ITEM_PH -->", levelHtmls.toString());

                html = html.replace("<!-- PH_BUTTONS_HIGHSCORE_PH -->", "<a onCLick=\"showScoreBoard(" + game.getId() + "," + MyApplicationContext.getSelectedGameLevel() + ")\"><div class=\"highscores basic text button\"><div class=\"label\"></div></div></a>");
            }
        }
        else {
            html = html.replace("<!-- PH_BUTTONS_GAME_DOWNLOAD_PH -->", "<a onClick=\"downloadGame(" + game.getId() + ")\"><div class=\"basic text download button\"><div class=\"label\"></div></div></a>");
        }

        return html;
    }

    /**
     * Returns an empty string, not the template, when no game was loaded, so the body renders
     * blank.
     */
    protected String buildGameHtml(String html) {
        if (game != null)
            html = buildGame(html);
        else
            html = "";

        return html;
    }

    @Override
    protected void renderBody() {
        String bodyHtml = "";

        // Nothing is rendered unless content exists and its start part is non-empty; otherwise
        // bodyHtml stays empty.
        if (getContent() != null && !Toolkit.isNullOrEmpty(getContent().getContent_start())) {
            String startContent = getContent().getContent_start();

            // Puts ids fav and rate before the class attributes of the favourite and rating
            // buttons. The match is on the class prefix, so active variants such as
            // kedvencek-gomb_aktiv also receive the id.
            startContent = startContent.replace("class=\"kedvencek-gomb", "id=\"fav\" class=\"kedvencek-gomb");
            startContent = startContent.replace("class=\"ertekeles-gomb", "id=\"rate\" class=\"ertekeles-gomb");

            startContent = buildGameHtml(startContent);

            bodyHtml = startContent.concat(getContent().getContent_end());
        }

        setContentPart(Enums.PagePartName.ptnBody, bodyHtml);
    }

}
