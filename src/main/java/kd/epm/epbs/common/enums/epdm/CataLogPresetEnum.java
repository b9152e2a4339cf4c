/*
 * Fixes the preset catalog nodes, each with a constant id, a number and a long number giving its
 * path from the INDUSTRY root as numbers joined by "/". Lookups work by long number. Two static
 * helpers build query filters that leave out the shared management dimension catalog and the
 * models filed under it.
 */
package kd.epm.epbs.common.enums.epdm;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;

/**
 * 目录预置分类枚举
 */
public enum CataLogPresetEnum {
    /**
     * Parents are known only through the path: EPM_BUSINESS lies under EPM_THEME, which is
     * declared after it, so declaration order is not tree order.
     */
    EPM_ROOT( 2002574111513845493L,   "EPM_759F7B55",      "INDUSTRY/EPM_759F7B55"),
    SOURCE( 7628454257789493780L,     "EPM_3A24B13B",      "INDUSTRY/EPM_759F7B55/EPM_3A24B13B"),
    TARGET( 4807847077202727040L,     "EPM_656BE9A9",      "INDUSTRY/EPM_759F7B55/EPM_656BE9A9"),
    COMMON( 2400062032356601174L,     "EPM_ACB96881",      "INDUSTRY/EPM_759F7B55/EPM_ACB96881"),
    EPM_DIM( 2176493031836885470L,    "EPM_3B330926",      "INDUSTRY/EPM_759F7B55/EPM_ACB96881/EPM_3B330926"),
    EPM_BUSINESS( 968453036987516098L,"EPM_FD318130",      "INDUSTRY/EPM_759F7B55/EPM_B3F1E4D0/EPM_FD318130"),
    EPM_THEME( 7579385074420606279L,  "EPM_B3F1E4D0",      "INDUSTRY/EPM_759F7B55/EPM_B3F1E4D0"),
    EPM_UNION( 6360529038456420404L,  "EPM_859E6802",      "INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_859E6802"),
    EPM_CM( 4411408377044939376L,     "EPM_CC469E48",      "INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_CC469E48"),
    EPM_BGMD( 1145790630795346769L,   "EPM_385A4AE8",      "INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_385A4AE8"),
    EPM_DELETE( 2843789578690841956L,   "EPM_54546E41",    "INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_54546E41"),
    //共享管理维度
    EPM_MDDENTITY(5691648588000733298L, "EPM_B01ED7E8", "INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_B01ED7E8"),
    //报表维度
    EPM_RPT( 3261910623521032155L  ,    "EPM_F42B94A4", "INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_F42B94A4");

    private long id;
    private String number;
    private String longNumber;

    CataLogPresetEnum(long id, String number, String longNumber) {
        this.id = id;
        this.number = number;
        this.longNumber = longNumber;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the numbers of all thirteen constants in declaration order.
     */
    public static List<String> allNumbers(){
        return Arrays.stream(CataLogPresetEnum.values()).map(o -> o.number).collect(Collectors.toList());
    }

    public String getNumber() {
        return number;
    }

    public String getLongNumber() {
        return longNumber;
    }

    /**
     * Exact, case-sensitive comparison of the whole path; a partial path or null returns null.
     */
    public static CataLogPresetEnum getByLongNumber(String longNumber){
        for (CataLogPresetEnum value : values()) {
            if(value.getLongNumber().equals(longNumber)){
                return value;
            }
        }
        return null;
    }

    /**
     * 隐藏共享管理维度目录
     */
    public static QFilter hideCatalogFilter(){
        return new QFilter("id","!=",CataLogPresetEnum.EPM_MDDENTITY.getId());
    }

    /**
     * 隐藏共享管理维度目录下的模型
     */
    public static QFilter hideModelFilter(){
        // Compares the catalog field rather than id, so it drops models whose catalog is
        // EPM_MDDENTITY, while hideCatalogFilter drops that catalog row itself.
        return new QFilter("catalog","!=",CataLogPresetEnum.EPM_MDDENTITY.getId());
    }
}
