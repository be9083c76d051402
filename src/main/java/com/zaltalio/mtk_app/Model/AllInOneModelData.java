/*
 * Immutable record of one entry: a serial number, the digits, a point amount, a game type and an
 * open/close value. All are set once in the constructor and exposed only through getters, so a
 * changed entry must be rebuilt.
 */
package com.zaltalio.mtk_app.Model;

public class AllInOneModelData {
    private String serialNumber;
    private String digits;
    private int points;
    private String gameType;
    private String openClose;

    public AllInOneModelData(String serialNumber, String digits, int points, String gameType, String openClose) {
        this.serialNumber = serialNumber;
        this.digits = digits;
        this.points = points;
        this.gameType = gameType;
        this.openClose = openClose;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDigits() {
        return digits;
    }

    public int getPoints() {
        return points;
    }

    public String getGameType() {
        return gameType;
    }

    public String getOpenClose() {
        return openClose;
    }
}
