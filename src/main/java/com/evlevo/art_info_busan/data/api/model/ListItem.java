/*
 * Serializable model for one entry of a list screen and its detail page: row texts, ids, location,
 * image URLs and detail rows kept as label/value/type maps. The long constructor fills the list
 * fields and starts an empty detail list. initDetail sets the detail texts, addDetailItem appends
 * non-blank rows and keySort orders those rows by label. equals and hashCode use the same fields,
 * which cover almost all of them, the ad fields included; _isFavorite, _cntsType and _menuIndex
 * are left out.
 */
package com.evlevo.art_info_busan.data.api.model;

import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ListItem implements Serializable {

    /**
     * These keys name the three entries in every detail-row map, and keySort reads KEY_LABEL. They
     * are not final, so reassigning one would break lookups in rows that were built earlier.
     */
    public static String KEY_LABEL = "KEY_LABEL";
    public static String KEY_VALUE = "KEY_VALUE";
    public static String KEY_TYPE = "KEY_TYPE";


    // list view item
    public String _cat;

    // list view item title
    public String _topTitle;

    public String _midTopIntro;
    public String _midBotAddr;
    public String _botLeft;
    public String _botRight;

    // data
    public String _itemId;

    // detail item
    public String _cnts;
    public String _cntsType;


    // list item  datail
    // item imageurl Title List
    public List<String> _imageList;
    // item 상세 데이터
    public List<Map<String, String>> _detailList;

    /**
     * Set by the long constructor and not part of equals or hashCode.
     */
    public int _menuIndex;
    public String _orginId;


    public String _thumb;
    public String _lat;
    public String _lng;
    public String _addr;
    public String _loadAddr;
    public String _regDate;
    /**
     * Left out of equals and hashCode, so toggling it does not change an item's identity in hashed
     * collections.
     */
    public boolean _isFavorite;

    public String _homepage;
    public String _phoneNum;

    /**
     * EqualsBuilder compares doubles exactly, so two items whose distances differ in the last
     * digit are not equal.
     */
    public double _distance;
    public String _distanceStr;


    // admob list
    public transient boolean _isAdmobView = false;
    /**
     * Both ad fields are transient, so a deserialized item has no NativeAd and _isAdmobView false.
     */
    public transient NativeAd _admobTemplateView;


    /**
     * This constructor leaves _detailList null, so addDetailItem and keySort need the list set
     * first.
     */
    public ListItem() {

    }

    /**
     * imageList is stored as the given reference, so later changes to the caller's list show up in
     * this item.
     */
    public ListItem(String id, String orignId, String cat, String topTitle, String midTopIntro, String midBotAddr, String botLeft
            , String botRight, String thumb, String lat, String lng, double distance, List<String> imageList, int menuIndex) {
        this._itemId = id;
        this._orginId= orignId;
        this._cat = cat;
        this._topTitle = topTitle;
        this._midTopIntro = midTopIntro;
        this._midBotAddr = midBotAddr;
        this._botLeft = botLeft;
        this._botRight = botRight;

        this._thumb = thumb;
        this._lat = lat;
        this._lng = lng;
        this._distance = distance;
        this._imageList =imageList;
        this._detailList = new ArrayList<>();
        this._menuIndex = menuIndex;


    }

    /**
     * Overwrites the five detail fields; _loadAddr and _regDate are left untouched.
     */
    public void initDetail(String cnts, String cntsType, String homepage, String phoneNum, String addr) {
        this._cnts = cnts;
        this._cntsType = cntsType;
        this._homepage = homepage;
        this._phoneNum = phoneNum;
        this._addr = addr;
    }


    public void addDetailItem(String title, String cnts, String type) {
        // blank values are skipped
        if (cnts != null && !cnts.trim().equals("")) {
            // Each row is its own HashMap with all three keys, and title and type are stored even
            // when null.
            Map<String, String> detailItem = new HashMap<>();
            detailItem.put(KEY_LABEL, title);
            detailItem.put(KEY_VALUE, cnts);
            detailItem.put(KEY_TYPE, type);

            this._detailList.add(detailItem);
        }
    }



    /**
     * Sorts _detailList in place with case-sensitive String.compareTo, so "B" comes before "a". A
     * missing or null label counts as "", so such rows sort first. Rows with equal labels keep
     * their order.
     */
    public void keySort() {

        Collections.sort(this._detailList, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> o1, Map<String, String> o2) {
                String a = MapUtils.getString(o1, KEY_LABEL, "");
                String b = MapUtils.getString(o2, KEY_LABEL, "");
                return a.compareTo(b);

            }
        });

    }


    @Override
    public String toString() {
        return "ListItem{" +
                "_itemId='" + _itemId + '\'' +
                ", _orginId='" + _orginId + '\'' +
                ", _topTitle='" + _topTitle + '\'' +
                ", _midTopIntro='" + _midTopIntro + '\'' +
                ", _midBotAddr='" + _midBotAddr + '\'' +
                ", _botLeft='" + _botLeft + '\'' +
                ", _botRight='" + _botRight + '\'' +
                ", _thumb='" + _thumb + '\'' +
                ", _lat='" + _lat + '\'' +
                ", _lng='" + _lng + '\'' +
                ", _cnts='" + _cnts + '\'' +
                ", _addr='" + _addr + '\'' +
                ", _loadAddr='" + _loadAddr + '\'' +
                ", _regDate='" + _regDate + '\'' +
                ", _distance=" + _distance +
                ", _distanceStr='" + _distanceStr + '\'' +
                ", _imageList=" + _imageList +
                ", _detailList=" + _detailList +
                ", _homepage='" + _homepage + '\'' +
                ", _phoneNum='" + _phoneNum + '\'' +
                ", _cat='" + _cat + '\'' +
                ", _isAdmobView=" + _isAdmobView +
                ", _admobTemplateView=" + _admobTemplateView +
                '}';
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Using instanceof lets a subclass instance compare equal to a ListItem.
        if (!(o instanceof ListItem)) return false;

        ListItem listItem = (ListItem) o;

        return new EqualsBuilder()
                .append(_distance, listItem._distance)
                .append(_isAdmobView, listItem._isAdmobView)
                .append(_itemId, listItem._itemId)
                .append(_orginId, listItem._orginId)
                .append(_topTitle, listItem._topTitle)
                .append(_midTopIntro, listItem._midTopIntro)
                .append(_midBotAddr, listItem._midBotAddr)
                .append(_botLeft, listItem._botLeft)
                .append(_botRight, listItem._botRight)
                .append(_thumb, listItem._thumb)
                .append(_lat, listItem._lat)
                .append(_lng, listItem._lng)
                .append(_cnts, listItem._cnts)
                .append(_addr, listItem._addr)
                .append(_loadAddr, listItem._loadAddr)
                .append(_regDate, listItem._regDate)
                .append(_distanceStr, listItem._distanceStr)
                .append(_imageList, listItem._imageList)
                .append(_detailList, listItem._detailList)
                .append(_homepage, listItem._homepage)
                .append(_phoneNum, listItem._phoneNum)
                .append(_cat, listItem._cat)
                .append(_admobTemplateView, listItem._admobTemplateView)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal items get equal hash codes.
        return new HashCodeBuilder(17, 37)
                .append(_itemId)
                .append(_orginId)
                .append(_topTitle)
                .append(_midTopIntro)
                .append(_midBotAddr)
                .append(_botLeft)
                .append(_botRight)
                .append(_thumb)
                .append(_lat)
                .append(_lng)
                .append(_cnts)
                .append(_addr)
                .append(_loadAddr)
                .append(_regDate)
                .append(_distance)
                .append(_distanceStr)
                .append(_imageList)
                .append(_detailList)
                .append(_homepage)
                .append(_phoneNum)
                .append(_cat)
                .append(_isAdmobView)
                .append(_admobTemplateView)
                .toHashCode();
    }
}
