/*
 * Registers an in-memory entity type with a 50-character text property and checks MetaUtils'
 * length check, truncation and cloning. It then saves a model row whose source app is emr and
 * checks that replaceFormId swaps the form id's prefix only once an emr-prefixed type exists.
 * tearDown removes both cached types and the saved model so reruns start clean.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class MetaUtilsTest {

    @After
    public void tearDown() {
        EntityMetadataCache.removeDataEntityType("epbs_metatest");
        EntityMetadataCache.removeDataEntityType("emr_metatest");
        DeleteServiceHelper.delete("epbs_model", new QFilter("number", "=", "UTIL7").toArray());
    }

    // UTIL-7
    @Test
    public void checksCutsCopiesAndRenames() {
        MainEntityType type = new MainEntityType("epbs_metatest");
        type.addProperty(new TextProp("name", 50));
        EntityMetadataCache.putDataEntityType(type);
        String sixty = StringUtils.repeat('x', 60);
        // The 60-character value exceeds the 50 limit. Its substring from 10 is exactly 50
        // characters, which passes, and limitMetaLength cuts the full value down to 50.
        assertFalse(MetaUtils.verifyMetaLength("epbs_metatest", "name", sixty));
        assertTrue(MetaUtils.verifyMetaLength("epbs_metatest", "name", sixty.substring(10)));
        assertEquals(50, MetaUtils.limitMetaLength("epbs_metatest", "name", sixty).length());
        // The clone must be a distinct object that keeps the type name.
        MainEntityType copy = MetaUtils.clone(type);
        assertNotSame(type, copy);
        assertEquals("epbs_metatest", copy.getName());

        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("epbs_model");
        model.set("number", "UTIL7");
        model.set("srcappnum", "emr");
        SaveServiceHelper.save(new DynamicObject[]{model});
        long modelId = model.getLong("id");
        // No emr_metatest type is cached yet, so replaceFormId keeps the given id.
        assertEquals("epbs_metatest", MetaUtils.replaceFormId(modelId, "epbs_metatest"));
        EntityMetadataCache.putDataEntityType(new MainEntityType("emr_metatest"));
        // Once the emr-prefixed type is cached, the same call returns it, taking the prefix from
        // the model's srcappnum.
        assertEquals("emr_metatest", MetaUtils.replaceFormId(modelId, "epbs_metatest"));
    }
}
