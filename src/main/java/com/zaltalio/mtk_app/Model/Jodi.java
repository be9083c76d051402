/*
 * Mutable record of one jodi entry: a numeric id, the jodi number, a separate string id, and
 * coins. Every field can be set through the constructor or changed later by its setter.
 */
package com.zaltalio.mtk_app.Model;

public class Jodi {

    private int id;
    private String jodi_num;
    private String jodi_id;
    /**
     * Coins are kept as a String, unlike the int coins in the other models, so callers must parse
     * them before doing arithmetic.
     */
    private String coins;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJodi_num() {
        return jodi_num;
    }

    public void setJodi_num(String jodi_num) {
        this.jodi_num = jodi_num;
    }

    public String getJodi_id() {
        return jodi_id;
    }

    public void setJodi_id(String jodi_id) {
        this.jodi_id = jodi_id;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }



    public Jodi(int id, String jodi_num, String jodi_id, String coins) {
        this.id = id;
        this.jodi_num = jodi_num;
        this.jodi_id = jodi_id;
        this.coins = coins;
    }

}
