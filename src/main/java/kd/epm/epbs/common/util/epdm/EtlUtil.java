package kd.epm.epbs.common.util.epdm;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.MurmurHash3;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.util.D;

/**
 * ETL 工具：模型主键字段和由主键值计算的系统主键
 */
public class EtlUtil {

    /**
     * Names of the model fields marked as primary (isprimary).
     */
    public static Set<String> getPkFields(DynamicObjectCollection fields) {
        Set<String> pkFields = new HashSet<>(8);
        for (DynamicObject dy : fields) {
            if (EpdmDmPresetEnum.isprimary.getBoolean(dy)) {
                pkFields.add(EpdmDmPresetEnum.field.getString(dy));
            }
        }
        return pkFields;
    }

    /**
     * hash[0] + "_" + hash[1] of the row's primary-key values, taken in the order of the sorted
     * lower-cased field names (row keys match ignoring case), as DbQueryUtils builds it; null
     * without primary-key fields.
     */
    public static String getSysPrimaryKey(Set<String> pkFields, Map<String, Object> row) {
        if (null == pkFields || pkFields.isEmpty()) {
            return null;
        }
        String[] keys = pkFields.stream().map(k -> k.toLowerCase(Locale.ROOT)).sorted().toArray(String[]::new);
        String[] numbers = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            for (Map.Entry<String, Object> entry : row.entrySet()) {
                if (keys[i].equalsIgnoreCase(entry.getKey())) {
                    numbers[i] = D.s(entry.getValue());
                    break;
                }
            }
        }
        String[] hash = hash(numbers);
        return hash[0] + "_" + hash[1];
    }

    /**
     * 128-bit MurmurHash3 of the values, as two hex halves.
     */
    public static String[] hash(String[] values) {
        byte[] bytes = String.join("\u0001", values).getBytes(StandardCharsets.UTF_8);
        long[] hash = MurmurHash3.hash128x64(bytes);
        return new String[]{Long.toHexString(hash[0]), Long.toHexString(hash[1])};
    }
}
