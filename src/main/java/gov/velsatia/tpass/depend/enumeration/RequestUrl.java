/*
 * Maps environment keys to the base address of an authentication service, so a caller can turn a
 * configured key into a server root with one lookup. Each key has the form of a lowercase region
 * token, a dot, and one of four stages (pro, pre, dev, test). KAIFA is the single key without a
 * stage suffix. Lookup goes through the static getUrlByName, which scans the constants in
 * declaration order and compares only the key field. Nothing here is mutable after class loading,
 * so the table can be read from any thread without coordination.
 */
package gov.velsatia.tpass.depend.enumeration;

/**
 * Holds 149 constants: 37 regions with four stages each, plus KAIFA. The enum's built-in name()
 * still returns the constant identifier (for example NEIMENGGU_PRO), not the dotted key, so
 * valueOf cannot be used with a key such as "neimenggu.pro"; only getUrlByName resolves dotted
 * keys.
 */
public enum RequestUrl {
    /**
     * Within a region, the production and pre-release entries point at hosts that carry the region
     * token, so these two differ from region to region. Adding a region means adding all four
     * stage lines with a new, unique dotted key.
     */
    NEIMENGGU_PRO("neimenggu.pro", "https://auth.neimenggu.service.example:8443"),
    NEIMENGGU_PRE("neimenggu.pre", "https://auth-pre.neimenggu.service.example:8443"),
    /**
     * All dev entries in every region, and KAIFA, share one and the same host and port. Changing
     * that address means editing every dev line plus KAIFA, since nothing derives them from a
     * common value.
     */
    NEIMENGGU_DEV("neimenggu.dev", "https://dev.vendor.example:8005"),
    /**
     * All test entries share a single test host regardless of region, so only the key
     * distinguishes, for example, neimenggu.test from guangdong.test; both resolve to an identical
     * address.
     */
    NEIMENGGU_TEST("neimenggu.test", "https://auth-test.service.example:8443"),

    /**
     * The key token usually matches the lowercase constant prefix (GUANGDONG to guangdong). The
     * shanxi and shaanxi keys differ by one letter, so a mistyped key silently falls through to
     * the empty result instead of failing.
     */
    GUANGDONG_PRO("guangdong.pro", "https://auth.guangdong.service.example:8443"),
    GUANGDONG_PRE("guangdong.pre", "https://auth-pre.guangdong.service.example:8443"),
    GUANGDONG_DEV("guangdong.dev", "https://dev.vendor.example:8005"),
    GUANGDONG_TEST("guangdong.test", "https://auth-test.service.example:8443"),
    SHANGHAI_PRO("shanghai.pro", "https://auth.shanghai.service.example:8443"),
    SHANGHAI_PRE("shanghai.pre", "https://auth-pre.shanghai.service.example:8443"),
    SHANGHAI_DEV("shanghai.dev", "https://dev.vendor.example:8005"),
    SHANGHAI_TEST("shanghai.test", "https://auth-test.service.example:8443"),
    /**
     * Unlike the other regions, the production and pre-release addresses for this key have no
     * region segment in their host. This is why region-specific hosts cannot be built from the key
     * by string concatenation.
     */
    QUANGUO_PRO("quanguo.pro", "https://auth.service.example:8443"),
    QUANGUO_PRE("quanguo.pre", "https://auth-pre.service.example:8443"),
    QUANGUO_DEV("quanguo.dev", "https://dev.vendor.example:8005"),
    QUANGUO_TEST("quanguo.test", "https://auth-test.service.example:8443"),
    BEIJING_PRO("beijing.pro", "https://auth.beijing.service.example:8443"),
    BEIJING_PRE("beijing.pre", "https://auth-pre.beijing.service.example:8443"),
    BEIJING_DEV("beijing.dev", "https://dev.vendor.example:8005"),
    BEIJING_TEST("beijing.test", "https://auth-test.service.example:8443"),
    TIANJIN_PRO("tianjin.pro", "https://auth.tianjin.service.example:8443"),
    TIANJIN_PRE("tianjin.pre", "https://auth-pre.tianjin.service.example:8443"),
    TIANJIN_DEV("tianjin.dev", "https://dev.vendor.example:8005"),
    TIANJIN_TEST("tianjin.test", "https://auth-test.service.example:8443"),
    HEBEI_PRO("hebei.pro", "https://auth.hebei.service.example:8443"),
    HEBEI_PRE("hebei.pre", "https://auth-pre.hebei.service.example:8443"),
    HEBEI_DEV("hebei.dev", "https://dev.vendor.example:8005"),
    HEBEI_TEST("hebei.test", "https://auth-test.service.example:8443"),
    SHANXI_PRO("shanxi.pro", "https://auth.shanxi.service.example:8443"),
    SHANXI_PRE("shanxi.pre", "https://auth-pre.shanxi.service.example:8443"),
    SHANXI_DEV("shanxi.dev", "https://dev.vendor.example:8005"),
    SHANXI_TEST("shanxi.test", "https://auth-test.service.example:8443"),
    LIAONING_PRO("liaoning.pro", "https://auth.liaoning.service.example:8443"),
    LIAONING_PRE("liaoning.pre", "https://auth-pre.liaoning.service.example:8443"),
    LIAONING_DEV("liaoning.dev", "https://dev.vendor.example:8005"),
    LIAONING_TEST("liaoning.test", "https://auth-test.service.example:8443"),
    DALIAN_PRO("dalian.pro", "https://auth.dalian.service.example:8443"),
    DALIAN_PRE("dalian.pre", "https://auth-pre.dalian.service.example:8443"),
    DALIAN_DEV("dalian.dev", "https://dev.vendor.example:8005"),
    DALIAN_TEST("dalian.test", "https://auth-test.service.example:8443"),
    JILIN_PRO("jilin.pro", "https://auth.jilin.service.example:8443"),
    JILIN_PRE("jilin.pre", "https://auth-pre.jilin.service.example:8443"),
    JILIN_DEV("jilin.dev", "https://dev.vendor.example:8005"),
    JILIN_TEST("jilin.test", "https://auth-test.service.example:8443"),
    HEILONGJIANG_PRO("heilongjiang.pro", "https://auth.heilongjiang.service.example:8443"),
    HEILONGJIANG_PRE("heilongjiang.pre", "https://auth-pre.heilongjiang.service.example:8443"),
    HEILONGJIANG_DEV("heilongjiang.dev", "https://dev.vendor.example:8005"),
    HEILONGJIANG_TEST("heilongjiang.test", "https://auth-test.service.example:8443"),
    JIANGSU_PRO("jiangsu.pro", "https://auth.jiangsu.service.example:8443"),
    JIANGSU_PRE("jiangsu.pre", "https://auth-pre.jiangsu.service.example:8443"),
    JIANGSU_DEV("jiangsu.dev", "https://dev.vendor.example:8005"),
    JIANGSU_TEST("jiangsu.test", "https://auth-test.service.example:8443"),
    ZHEJIANG_PRO("zhejiang.pro", "https://auth.zhejiang.service.example:8443"),
    ZHEJIANG_PRE("zhejiang.pre", "https://auth-pre.zhejiang.service.example:8443"),
    ZHEJIANG_DEV("zhejiang.dev", "https://dev.vendor.example:8005"),
    ZHEJIANG_TEST("zhejiang.test", "https://auth-test.service.example:8443"),
    NINGBO_PRO("ningbo.pro", "https://auth.ningbo.service.example:8443"),
    NINGBO_PRE("ningbo.pre", "https://auth-pre.ningbo.service.example:8443"),
    NINGBO_DEV("ningbo.dev", "https://dev.vendor.example:8005"),
    NINGBO_TEST("ningbo.test", "https://auth-test.service.example:8443"),
    ANHUI_PRO("anhui.pro", "https://auth.anhui.service.example:8443"),
    ANHUI_PRE("anhui.pre", "https://auth-pre.anhui.service.example:8443"),
    ANHUI_DEV("anhui.dev", "https://dev.vendor.example:8005"),
    ANHUI_TEST("anhui.test", "https://auth-test.service.example:8443"),
    FUJIAN_PRO("fujian.pro", "https://auth.fujian.service.example:8443"),
    FUJIAN_PRE("fujian.pre", "https://auth-pre.fujian.service.example:8443"),
    FUJIAN_DEV("fujian.dev", "https://dev.vendor.example:8005"),
    FUJIAN_TEST("fujian.test", "https://auth-test.service.example:8443"),
    XIAMEN_PRO("xiamen.pro", "https://auth.xiamen.service.example:8443"),
    XIAMEN_PRE("xiamen.pre", "https://auth-pre.xiamen.service.example:8443"),
    XIAMEN_DEV("xiamen.dev", "https://dev.vendor.example:8005"),
    XIAMEN_TEST("xiamen.test", "https://auth-test.service.example:8443"),
    JIANGXI_PRO("jiangxi.pro", "https://auth.jiangxi.service.example:8443"),
    JIANGXI_PRE("jiangxi.pre", "https://auth-pre.jiangxi.service.example:8443"),
    JIANGXI_DEV("jiangxi.dev", "https://dev.vendor.example:8005"),
    JIANGXI_TEST("jiangxi.test", "https://auth-test.service.example:8443"),
    SHANDONG_PRO("shandong.pro", "https://auth.shandong.service.example:8443"),
    SHANDONG_PRE("shandong.pre", "https://auth-pre.shandong.service.example:8443"),
    SHANDONG_DEV("shandong.dev", "https://dev.vendor.example:8005"),
    SHANDONG_TEST("shandong.test", "https://auth-test.service.example:8443"),
    QINGDAO_PRO("qingdao.pro", "https://auth.qingdao.service.example:8443"),
    QINGDAO_PRE("qingdao.pre", "https://auth-pre.qingdao.service.example:8443"),
    QINGDAO_DEV("qingdao.dev", "https://dev.vendor.example:8005"),
    QINGDAO_TEST("qingdao.test", "https://auth-test.service.example:8443"),
    HENAN_PRO("henan.pro", "https://auth.henan.service.example:8443"),
    HENAN_PRE("henan.pre", "https://auth-pre.henan.service.example:8443"),
    HENAN_DEV("henan.dev", "https://dev.vendor.example:8005"),
    HENAN_TEST("henan.test", "https://auth-test.service.example:8443"),
    HUBEI_PRO("hubei.pro", "https://auth.hubei.service.example:8443"),
    HUBEI_PRE("hubei.pre", "https://auth-pre.hubei.service.example:8443"),
    HUBEI_DEV("hubei.dev", "https://dev.vendor.example:8005"),
    HUBEI_TEST("hubei.test", "https://auth-test.service.example:8443"),
    HUNAN_PRO("hunan.pro", "https://auth.hunan.service.example:8443"),
    HUNAN_PRE("hunan.pre", "https://auth-pre.hunan.service.example:8443"),
    HUNAN_DEV("hunan.dev", "https://dev.vendor.example:8005"),
    HUNAN_TEST("hunan.test", "https://auth-test.service.example:8443"),
    SHENZHEN_PRO("shenzhen.pro", "https://auth.shenzhen.service.example:8443"),
    SHENZHEN_PRE("shenzhen.pre", "https://auth-pre.shenzhen.service.example:8443"),
    SHENZHEN_DEV("shenzhen.dev", "https://dev.vendor.example:8005"),
    SHENZHEN_TEST("shenzhen.test", "https://auth-test.service.example:8443"),
    GUANGXI_PRO("guangxi.pro", "https://auth.guangxi.service.example:8443"),
    GUANGXI_PRE("guangxi.pre", "https://auth-pre.guangxi.service.example:8443"),
    GUANGXI_DEV("guangxi.dev", "https://dev.vendor.example:8005"),
    GUANGXI_TEST("guangxi.test", "https://auth-test.service.example:8443"),
    HAINAN_PRO("hainan.pro", "https://auth.hainan.service.example:8443"),
    HAINAN_PRE("hainan.pre", "https://auth-pre.hainan.service.example:8443"),
    HAINAN_DEV("hainan.dev", "https://dev.vendor.example:8005"),
    HAINAN_TEST("hainan.test", "https://auth-test.service.example:8443"),
    CHONGQING_PRO("chongqing.pro", "https://auth.chongqing.service.example:8443"),
    CHONGQING_PRE("chongqing.pre", "https://auth-pre.chongqing.service.example:8443"),
    CHONGQING_DEV("chongqing.dev", "https://dev.vendor.example:8005"),
    CHONGQING_TEST("chongqing.test", "https://auth-test.service.example:8443"),
    SICHUAN_PRO("sichuan.pro", "https://auth.sichuan.service.example:8443"),
    SICHUAN_PRE("sichuan.pre", "https://auth-pre.sichuan.service.example:8443"),
    SICHUAN_DEV("sichuan.dev", "https://dev.vendor.example:8005"),
    SICHUAN_TEST("sichuan.test", "https://auth-test.service.example:8443"),
    GUIZHOU_PRO("guizhou.pro", "https://auth.guizhou.service.example:8443"),
    GUIZHOU_PRE("guizhou.pre", "https://auth-pre.guizhou.service.example:8443"),
    GUIZHOU_DEV("guizhou.dev", "https://dev.vendor.example:8005"),
    GUIZHOU_TEST("guizhou.test", "https://auth-test.service.example:8443"),
    YUNNAN_PRO("yunnan.pro", "https://auth.yunnan.service.example:8443"),
    YUNNAN_PRE("yunnan.pre", "https://auth-pre.yunnan.service.example:8443"),
    YUNNAN_DEV("yunnan.dev", "https://dev.vendor.example:8005"),
    YUNNAN_TEST("yunnan.test", "https://auth-test.service.example:8443"),
    XIZANG_PRO("xizang.pro", "https://auth.xizang.service.example:8443"),
    XIZANG_PRE("xizang.pre", "https://auth-pre.xizang.service.example:8443"),
    XIZANG_DEV("xizang.dev", "https://dev.vendor.example:8005"),
    XIZANG_TEST("xizang.test", "https://auth-test.service.example:8443"),
    SHAANXI_PRO("shaanxi.pro", "https://auth.shaanxi.service.example:8443"),
    SHAANXI_PRE("shaanxi.pre", "https://auth-pre.shaanxi.service.example:8443"),
    SHAANXI_DEV("shaanxi.dev", "https://dev.vendor.example:8005"),
    SHAANXI_TEST("shaanxi.test", "https://auth-test.service.example:8443"),
    GANSU_PRO("gansu.pro", "https://auth.gansu.service.example:8443"),
    GANSU_PRE("gansu.pre", "https://auth-pre.gansu.service.example:8443"),
    GANSU_DEV("gansu.dev", "https://dev.vendor.example:8005"),
    GANSU_TEST("gansu.test", "https://auth-test.service.example:8443"),
    QINGHAI_PRO("qinghai.pro", "https://auth.qinghai.service.example:8443"),
    QINGHAI_PRE("qinghai.pre", "https://auth-pre.qinghai.service.example:8443"),
    QINGHAI_DEV("qinghai.dev", "https://dev.vendor.example:8005"),
    QINGHAI_TEST("qinghai.test", "https://auth-test.service.example:8443"),
    NINGXIA_PRO("ningxia.pro", "https://auth.ningxia.service.example:8443"),
    NINGXIA_PRE("ningxia.pre", "https://auth-pre.ningxia.service.example:8443"),
    NINGXIA_DEV("ningxia.dev", "https://dev.vendor.example:8005"),
    NINGXIA_TEST("ningxia.test", "https://auth-test.service.example:8443"),
    XINJIANG_PRO("xinjiang.pro", "https://auth.xinjiang.service.example:8443"),
    XINJIANG_PRE("xinjiang.pre", "https://auth-pre.xinjiang.service.example:8443"),
    XINJIANG_DEV("xinjiang.dev", "https://dev.vendor.example:8005"),
    XINJIANG_TEST("xinjiang.test", "https://auth-test.service.example:8443"),
    /**
     * Its key has no dot and no stage suffix, so code that splits keys on the dot to read a region
     * and stage would get a single part here.
     */
    KAIFA("kaifa",  "https://dev.vendor.example:8005");


    /**
     * The lookup key compared by getUrlByName. It is assigned only in the constructor, and no
     * setter exists in the shown code, so each constant keeps its key for the life of the class.
     */
    private String name;

    /**
     * Base address returned for a matching key. It holds scheme, host and port with no trailing
     * slash, so callers appending a path must supply the leading slash themselves.
     */
    private String url;

    /**
     * Enum constructors are implicitly private, so only the constants declared above can exist;
     * keys and addresses cannot be added at runtime.
     */
    RequestUrl(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * 根据环境名获取服务地址，未找到时返回空串
     */
    public static String getUrlByName(String name) {
        // values() returns a fresh copy of the constant array on each call, and the loop is a
        // linear scan. In the worst case, a miss or KAIFA, all 149 entries are compared, which is
        // cheap but worth caching if this is called on a hot path.
        for (RequestUrl v : values()) {
            // The comparison runs on the constant's own key, which is never null, so a null
            // argument simply compares unequal (String.equals returns false for null) and causes
            // no exception. Matching is case-sensitive and exact: "NEIMENGGU.PRO" or a key with
            // surrounding spaces will not match.
            if (v.getName().equals(name)) {
                // Returns on the first match. Because every key is distinct, order does not change
                // the result; for example, "hebei.pre" matches HEBEI_PRE and yields that region's
                // pre-release host.
                return v.getUrl();
            }
        }
        // Reached for null, unknown, wrongly cased or padded keys alike, so callers cannot tell
        // these cases apart from the return value.
        return "";
    }

    /**
     * Returns the dotted lookup key, not the constant identifier that the inherited name() gives.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the stored base address unchanged; several constants return equal strings, so this
     * value cannot be mapped back to a unique key.
     */
    public String getUrl() {
        return url;
    }
}
