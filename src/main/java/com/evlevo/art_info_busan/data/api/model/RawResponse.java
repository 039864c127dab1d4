/*
 * Holds five public fields, record_count, address, name, pageunit and page, with no logic besides
 * a toString that prints all of them.
 */
package com.evlevo.art_info_busan.data.api.model;

public class RawResponse {
    public int record_count;
    public String address;
    public String name;
    public int pageunit;
    public int page;

    @Override
    public String toString() {
        return "RawResponse{" +
                "record_count=" + record_count +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", pageunit=" + pageunit +
                ", page=" + page +
                '}';
    }
}
