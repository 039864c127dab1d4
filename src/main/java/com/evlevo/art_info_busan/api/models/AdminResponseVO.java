/*
 * Holds a CODE string, an MSG string and a DATA value, with a getter and setter for each. toString
 * prints all three quoted, so a null field shows as 'null'.
 */
package com.evlevo.art_info_busan.api.models;

public class AdminResponseVO {
    private String CODE;
    private String MSG;
    private Object DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public Object getDATA() {
        return DATA;
    }

    /**
     * The setter accepts only a String, while the getter hands the value back typed as Object.
     */
    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    @Override
    public String toString() {
        return "AdminResponseVO{" +
                "CODE='" + CODE + '\'' +
                ", MSG='" + MSG + '\'' +
                ", DATA='" + DATA + '\'' +
                '}';
    }
}
