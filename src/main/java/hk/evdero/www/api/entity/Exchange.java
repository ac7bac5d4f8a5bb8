/*
 * Immutable exchange record whose code, name and tag are fixed in the constructor and exposed only
 * through getters.
 */
package hk.evdero.www.api.entity;

/**
 * 交易所实体
 */
public class Exchange {
    private String ID; //交易所代码
    private String name; //交易所名称
    private String tag; //标记

    public Exchange(String ID, String name, String tag) {
        this.ID = ID;
        this.name = name;
        this.tag = tag;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}
