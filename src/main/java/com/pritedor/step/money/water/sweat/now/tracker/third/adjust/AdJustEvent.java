/*
 * Pairs each tracked event with a six-character token and a lowercase event name used to look it
 * up. Callers either resolve a name to its constant with findByName and read the token with
 * getToken, or walk every constant through getAll. The constants fall into four groups: a numbered
 * series from 0 to 40, a second series from 10000 to 10040, ten user tags, and a checkout event
 * whose name does not follow the constant's name. Lookups never return null because unknown names
 * fall back to the first constant.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.adjust;

public enum AdJustEvent {
    /**
     * This constant's token is "default", and findByName returns it for any name it does not
     * recognise.
     */
    v2_UA_EVENT_0("default", "v2_ua_event_0"),
    v2_UA_EVENT_1("6k1ru0","v2_ua_event_1"),
    v2_UA_EVENT_2("kmwad6","v2_ua_event_2"),
    v2_UA_EVENT_3("f17yfn","v2_ua_event_3"),
    v2_UA_EVENT_4("bfx4mw","v2_ua_event_4"),
    v2_UA_EVENT_5("ahr6ep","v2_ua_event_5"),
    v2_UA_EVENT_6("d1ziyr","v2_ua_event_6"),
    v2_UA_EVENT_7("3s4k74","v2_ua_event_7"),
    v2_UA_EVENT_8("utc4t7","v2_ua_event_8"),
    v2_UA_EVENT_9("iqbuhy","v2_ua_event_9"),
    v2_UA_EVENT_10("odyvws","v2_ua_event_10"),
    v2_UA_EVENT_11("a077c0","v2_ua_event_11"),
    v2_UA_EVENT_12("egrw5m","v2_ua_event_12"),
    v2_UA_EVENT_13("i4n7o1","v2_ua_event_13"),
    v2_UA_EVENT_14("7xibbv","v2_ua_event_14"),
    v2_UA_EVENT_15("f1ikqh","v2_ua_event_15"),
    v2_UA_EVENT_16("7oclyw","v2_ua_event_16"),
    v2_UA_EVENT_17("8vseir","v2_ua_event_17"),
    v2_UA_EVENT_18("g06zg9","v2_ua_event_18"),
    v2_UA_EVENT_19("s0m9uk","v2_ua_event_19"),
    v2_UA_EVENT_20("9et2ui","v2_ua_event_20"),
    v2_UA_EVENT_21("3bpa30","v2_ua_event_21"),
    v2_UA_EVENT_22("tz4k45","v2_ua_event_22"),
    v2_UA_EVENT_23("i95yuy","v2_ua_event_23"),
    v2_UA_EVENT_24("3vtzeu","v2_ua_event_24"),
    v2_UA_EVENT_25("nphc9t","v2_ua_event_25"),
    v2_UA_EVENT_26("etsaij","v2_ua_event_26"),
    v2_UA_EVENT_27("6qp9l3","v2_ua_event_27"),
    v2_UA_EVENT_28("g6hsob","v2_ua_event_28"),
    v2_UA_EVENT_29("et9ye1","v2_ua_event_29"),
    v2_UA_EVENT_30("knl04e","v2_ua_event_30"),
    v2_UA_EVENT_31("yopc6i","v2_ua_event_31"),
    v2_UA_EVENT_32("9j6jwl","v2_ua_event_32"),
    v2_UA_EVENT_33("yve3s3","v2_ua_event_33"),
    v2_UA_EVENT_34("roa27r","v2_ua_event_34"),
    v2_UA_EVENT_35("ipxp1p","v2_ua_event_35"),
    v2_UA_EVENT_36("5gg57e","v2_ua_event_36"),
    v2_UA_EVENT_37("a3fonb","v2_ua_event_37"),
    v2_UA_EVENT_38("sw3bnx","v2_ua_event_38"),
    v2_UA_EVENT_39("w1o11r","v2_ua_event_39"),
    v2_UA_EVENT_40("axp7pq","v2_ua_event_40"),
    /**
     * The second numbered series; each name repeats the constant's own name in lower case.
     */
    v2_UA_EVENT_10000("27rtlw","v2_ua_event_10000"),
    v2_UA_EVENT_10001("4qsfgn","v2_ua_event_10001"),
    v2_UA_EVENT_10002("fi79am","v2_ua_event_10002"),
    v2_UA_EVENT_10003("50k9ds","v2_ua_event_10003"),
    v2_UA_EVENT_10004("fa44dr","v2_ua_event_10004"),
    v2_UA_EVENT_10005("uktr9n","v2_ua_event_10005"),
    v2_UA_EVENT_10006("zf5qtd","v2_ua_event_10006"),
    v2_UA_EVENT_10007("rcdxtm","v2_ua_event_10007"),
    v2_UA_EVENT_10008("xvx9av","v2_ua_event_10008"),
    v2_UA_EVENT_10009("4cz4s3","v2_ua_event_10009"),
    v2_UA_EVENT_10010("6gefbq","v2_ua_event_10010"),
    v2_UA_EVENT_10011("bfzngd","v2_ua_event_10011"),
    v2_UA_EVENT_10012("f5mdn5","v2_ua_event_10012"),
    v2_UA_EVENT_10013("jo6sbv","v2_ua_event_10013"),
    v2_UA_EVENT_10014("35vk7x","v2_ua_event_10014"),
    v2_UA_EVENT_10015("5xwmsq","v2_ua_event_10015"),
    v2_UA_EVENT_10016("9t26ko","v2_ua_event_10016"),
    v2_UA_EVENT_10017("aj6pjn","v2_ua_event_10017"),
    v2_UA_EVENT_10018("trzac5","v2_ua_event_10018"),
    v2_UA_EVENT_10019("wmpwu0","v2_ua_event_10019"),
    v2_UA_EVENT_10020("24y0jk","v2_ua_event_10020"),
    v2_UA_EVENT_10021("i6pq0n","v2_ua_event_10021"),
    v2_UA_EVENT_10022("9545cm","v2_ua_event_10022"),
    v2_UA_EVENT_10023("aegksa","v2_ua_event_10023"),
    v2_UA_EVENT_10024("915c3d","v2_ua_event_10024"),
    v2_UA_EVENT_10025("v6o1ur","v2_ua_event_10025"),
    v2_UA_EVENT_10026("m7do5q","v2_ua_event_10026"),
    v2_UA_EVENT_10027("v6ywpz","v2_ua_event_10027"),
    v2_UA_EVENT_10028("ngwgq2","v2_ua_event_10028"),
    v2_UA_EVENT_10029("cdhlyk","v2_ua_event_10029"),
    v2_UA_EVENT_10030("f7yn6m","v2_ua_event_10030"),
    v2_UA_EVENT_10031("jn7jaw","v2_ua_event_10031"),
    v2_UA_EVENT_10032("p0aeez","v2_ua_event_10032"),
    v2_UA_EVENT_10033("1com7w","v2_ua_event_10033"),
    v2_UA_EVENT_10034("q9u78t","v2_ua_event_10034"),
    v2_UA_EVENT_10035("7hqhoe","v2_ua_event_10035"),
    v2_UA_EVENT_10036("qw5cka","v2_ua_event_10036"),
    v2_UA_EVENT_10037("3yry1g","v2_ua_event_10037"),
    v2_UA_EVENT_10038("iyhcbw","v2_ua_event_10038"),
    v2_UA_EVENT_10039("g4vqri","v2_ua_event_10039"),
    v2_UA_EVENT_10040("r8tijf","v2_ua_event_10040"),


    /**
     * User tag events; both the constant and its name are already lower case.
     */
    v2_ua_event_user_tag_1("lqdmga", "v2_ua_event_user_tag_1"),
    v2_ua_event_user_tag_2("5hjw46", "v2_ua_event_user_tag_2"),
    v2_ua_event_user_tag_3("yhv1na", "v2_ua_event_user_tag_3"),
    v2_ua_event_user_tag_4("c93cp2", "v2_ua_event_user_tag_4"),
    v2_ua_event_user_tag_5("si0hwr", "v2_ua_event_user_tag_5"),
    v2_ua_event_user_tag_6("kmpwda", "v2_ua_event_user_tag_6"),
    v2_ua_event_user_tag_7("22ujnv", "v2_ua_event_user_tag_7"),
    v2_ua_event_user_tag_8("f7u95x", "v2_ua_event_user_tag_8"),
    v2_ua_event_user_tag_9("6ksguf", "v2_ua_event_user_tag_9"),
    v2_ua_event_user_tag_10("5ek7fi", "v2_ua_event_user_tag_10"),
    //  other
    CHECKOUT("ras4vh", "event_checkout");

    /**
     * The token value that getToken hands back for this constant.
     */
    public String eventToken;
    /**
     * The key findByName compares against, ignoring case.
     */
    public String eventName;
    AdJustEvent(String token, String name) {
        this.eventToken = token;
        this.eventName = name;
    }

    /**
     * Builds a new array on each call listing every constant in declaration order, so callers can
     * change it without affecting the enum.
     */
    public static AdJustEvent[] getAll() {
        return new AdJustEvent[]{v2_UA_EVENT_0,v2_UA_EVENT_1,v2_UA_EVENT_2,v2_UA_EVENT_3,v2_UA_EVENT_4,v2_UA_EVENT_5,v2_UA_EVENT_6,v2_UA_EVENT_7,v2_UA_EVENT_8,v2_UA_EVENT_9,v2_UA_EVENT_10,v2_UA_EVENT_11,v2_UA_EVENT_12,v2_UA_EVENT_13,v2_UA_EVENT_14,v2_UA_EVENT_15,v2_UA_EVENT_16,v2_UA_EVENT_17,v2_UA_EVENT_18,v2_UA_EVENT_19,v2_UA_EVENT_20,v2_UA_EVENT_21,v2_UA_EVENT_22,v2_UA_EVENT_23,v2_UA_EVENT_24,v2_UA_EVENT_25,v2_UA_EVENT_26,v2_UA_EVENT_27,v2_UA_EVENT_28,v2_UA_EVENT_29,v2_UA_EVENT_30,v2_UA_EVENT_31,v2_UA_EVENT_32,v2_UA_EVENT_33,v2_UA_EVENT_34,v2_UA_EVENT_35,v2_UA_EVENT_36,v2_UA_EVENT_37,v2_UA_EVENT_38,v2_UA_EVENT_39,v2_UA_EVENT_40,v2_UA_EVENT_10000,v2_UA_EVENT_10001,v2_UA_EVENT_10002,v2_UA_EVENT_10003,v2_UA_EVENT_10004,v2_UA_EVENT_10005,v2_UA_EVENT_10006,v2_UA_EVENT_10007,v2_UA_EVENT_10008,v2_UA_EVENT_10009,v2_UA_EVENT_10010,v2_UA_EVENT_10011,v2_UA_EVENT_10012,v2_UA_EVENT_10013,v2_UA_EVENT_10014,v2_UA_EVENT_10015,v2_UA_EVENT_10016,v2_UA_EVENT_10017,v2_UA_EVENT_10018,v2_UA_EVENT_10019,v2_UA_EVENT_10020,v2_UA_EVENT_10021,v2_UA_EVENT_10022,v2_UA_EVENT_10023,v2_UA_EVENT_10024,v2_UA_EVENT_10025,v2_UA_EVENT_10026,v2_UA_EVENT_10027,v2_UA_EVENT_10028,v2_UA_EVENT_10029,v2_UA_EVENT_10030,v2_UA_EVENT_10031,v2_UA_EVENT_10032,v2_UA_EVENT_10033,v2_UA_EVENT_10034,v2_UA_EVENT_10035,v2_UA_EVENT_10036,v2_UA_EVENT_10037,v2_UA_EVENT_10038,v2_UA_EVENT_10039,v2_UA_EVENT_10040,v2_ua_event_user_tag_1,v2_ua_event_user_tag_2,v2_ua_event_user_tag_3,v2_ua_event_user_tag_4,v2_ua_event_user_tag_5,v2_ua_event_user_tag_6,v2_ua_event_user_tag_7,v2_ua_event_user_tag_8,v2_ua_event_user_tag_9,v2_ua_event_user_tag_10,CHECKOUT};
    }

    /**
     * Returns the first constant whose name equals eventName ignoring case. For example,
     * "V2_UA_EVENT_5" gives v2_UA_EVENT_5. A null or unknown name gives v2_UA_EVENT_0.
     */
    public static AdJustEvent findByName(String eventName){
        AdJustEvent[] adJustEvents = values();
        for (AdJustEvent adJustEvent : adJustEvents) {
            // equalsIgnoreCase returns false for null, so a null argument never throws here.
            if(adJustEvent.eventName.equalsIgnoreCase(eventName)){
                return adJustEvent;
            }
        }
        // The fallback keeps callers from having to handle null.
        return v2_UA_EVENT_0;
    }

    /**
     * Equivalent to reading the public eventToken field directly.
     */
    public String getToken(){
        return this.eventToken;
    }
}
