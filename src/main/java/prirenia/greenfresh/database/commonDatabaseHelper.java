/*
 * A plain holder for nineteen independent string slots, _item0 to _item18, each read and written
 * only through its own getter and setter pair. Nothing is validated or copied, so a slot is null
 * until set and keeps whatever reference it was last given. In AddressAdapter one instance is one
 * saved address, with slots 0, 1, 2, 4, 5, 6 and 7 read as id, tag, locality, street, city, pin
 * and type; slot 3 is not read there.
 */
package prirenia.greenfresh.database;

public class commonDatabaseHelper {

    /**
     * All nineteen fields are package-private with no initializer, so they start as null and code
     * in this package can also reach them without the accessors.
     */
    String _item0,_item1,_item2,_item3,_item4,_item5, _item6, _item7, _item8, _item9,_item10, _item11, _item12, _item13, _item14,_item15,_item16,_item17,_item18;

    /**
     * Each getter returns the stored reference as is, and each setter overwrites only its own
     * slot, so setting one item never changes another.
     */
    public String getItem0() {
        return _item0;
    }
    public void setItem0(String item0) {
        this._item0 = item0;
    }

    public String getItem1() {
        return _item1;
    }
    public void setItem1(String item1) {
        this._item1 = item1;
    }

    public String getItem2() {
        return _item2;
    }
    public void setItem2(String item2) {
        this._item2 = item2;
    }

    public String getItem3() {
        return _item3;
    }
    public void setItem3(String item3) {
        this._item3 = item3;
    }

    public String getItem4() {
        return _item4;
    }
    public void setItem4(String item4) {
        this._item4 = item4;
    }

    public String getItem5() {
        return _item5;
    }
    public void setItem5(String item5) {
        this._item5 = item5;
    }

    public String getItem6() {
        return _item6;
    }
    public void setItem6(String item6) {
        this._item6 = item6;
    }

    public String getItem7() {
        return _item7;
    }
    public void setItem7(String item7) {
        this._item7 = item7;
    }

    public String getItem8() {
        return _item8;
    }
    public void setItem8(String item8) {
        this._item8 = item8;
    }

    public String getItem9() {
        return _item9;
    }
    public void setItem9(String item9) {
        this._item9 = item9;
    }

    public String getItem10() {
        return _item10;
    }
    public void setItem10(String item10) {
        this._item10 = item10;
    }

    public String getItem11() {
        return _item11;
    }
    public void setItem11(String item11) {
        this._item11 = item11;
    }

    public String getItem12() {
        return _item12;
    }
    public void setItem12(String item12) {
        this._item12 = item12;
    }

    public String getItem13() {
        return _item13;
    }
    public void setItem13(String item13) {
        this._item13 = item13;
    }

    public String getItem14() {
        return _item14;
    }
    public void setItem14(String item14) {
        this._item14 = item14;
    }
    public String getItem15() {
        return _item15;
    }
    public void setItem15(String item15) {
        this._item15 = item15;
    }
    public String getItem16() {
        return _item16;
    }
    public void setItem16(String item16) {
        this._item16 = item16;
    }
    public String getItem17() {
        return _item17;
    }
    public void setItem17(String item17) {
        this._item17 = item17;
    }
    /**
     * _item18 is the last slot; another value needs a new field and its own getter and setter.
     */
    public String getItem18() {
        return _item18;
    }
    public void setItem18(String item18) {
        this._item18 = item18;
    }
}
