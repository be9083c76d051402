package com.zaltalio.mtk_app.Model.PlayGame;

/**
 * One bid of a save_game body. The field names are the JSON keys and must stay equal to
 * AllInOneModelData's: AllInOneGame converts its rows through Gson.
 */
public class GameEntry {
    private String digits;
    private String gameType;
    private String openClose;
    /**
     * The only numeric field: it goes out as a JSON number, while the others are strings.
     */
    private int points;
    private String serialNumber;

    public GameEntry(String digits, String gameType, String openClose, int points, String serialNumber) {
        this.digits = digits;
        this.gameType = gameType;
        this.openClose = openClose;
        this.points = points;
        this.serialNumber = serialNumber;
    }
}
