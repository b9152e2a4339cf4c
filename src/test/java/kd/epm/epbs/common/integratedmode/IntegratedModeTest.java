/*
 * Checks that the integrated-mode flow configuration keeps its content through Jackson JSON and
 * through Java serialization, and that the callback events and FuncEnvExt derive their fields as
 * expected. saveAndRestoreFlow builds a two-node flow with one edge, writes it to JSON, reads it
 * back and requires the same JSON again. It then passes the flow through Java serialization inside
 * an ExportPackage. javaRoundTrip is the shared helper for the serialization checks.
 */
package kd.epm.epbs.common.integratedmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.epm.epbs.common.bean.epdm.IMVariableConfigValue;

public class IntegratedModeTest {

    @SuppressWarnings("unchecked")
    private static <T> T javaRoundTrip(T o) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(o);
        }
        return (T) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
    }

    // MODEL-17
    @Test
    public void saveAndRestoreFlow() throws Exception {
        TableField field = new TableField();
        field.setNumber("amount");
        TableNodeConfig table = new TableNodeConfig();
        table.setTableFields(Collections.singletonList(field));
        FlowNodeSerialize tableNode = new FlowNodeSerialize();
        tableNode.setId("n1");
        tableNode.setType(FlowNodeTypeEnum.Table);
        tableNode.setTable(table);
        SortField sort = new SortField();
        sort.setOrderBy(SortFieldEnum.ASV);
        SortNodeConfig sortConfig = new SortNodeConfig();
        sortConfig.setSortFields(Collections.singletonList(sort));
        WriteTargetField target = new WriteTargetField();
        target.setSourceFieldNumber("amount");
        WriteTargetNodeConfig write = new WriteTargetNodeConfig();
        write.setModelId(1234567890123456789L);
        write.setTargetFields(Collections.singletonList(target));
        FlowNodeSerialize writeNode = new FlowNodeSerialize();
        writeNode.setType(FlowNodeTypeEnum.WriteTarget);
        writeNode.setSort(sortConfig);
        writeNode.setWriteTarget(write);
        FlowEdge edge = new FlowEdge();
        edge.setSource("n1");
        edge.setSourceDirection(FlowNodeDirection.Right);
        UiData ui = new UiData();
        ui.setFlowNodes(Arrays.asList(tableNode, writeNode));
        ui.setFlowEdges(Collections.singletonList(edge));
        ui.setMode(UiDataModeEnum.SAVE);

        ObjectMapper om = new ObjectMapper();
        String json = om.writeValueAsString(ui);
        // These checks pin the JSON spelling: the sort order appears as asc and the edge direction
        // as right, not as the constant names.
        assertTrue(json, json.contains("\"custom\"") && json.contains("\"asc\"") && json.contains("\"right\""));
        // The model id is written as a JSON string. As a number, 1234567890123456789 is above 2^53
        // and would lose digits in readers that use doubles. Target fields appear under
        // writeTargetFields.
        assertTrue(json, json.contains("\"modelId\":\"1234567890123456789\"") && json.contains("\"writeTargetFields\""));
        UiData back = om.readValue(json, UiData.class);
        // Getting the same JSON after a read-back shows that no field is lost or renamed in either
        // direction.
        assertEquals(json, om.writeValueAsString(back));
        // The string id parses back to the exact long value.
        assertEquals(1234567890123456789L, back.getFlowNodes().get(1).getWriteTarget().getModelId());

        ExportPackage pkg = new ExportPackage();
        pkg.setVersion("1");
        pkg.setUiData(back);
        // Java serialization of the package must keep the UI data intact down to the same JSON.
        assertEquals(json, om.writeValueAsString(javaRoundTrip(pkg).getUiData()));
    }

    // MODEL-18
    @Test
    public void callbackPayload() {
        PluginCallbackEvent<String> e = new PluginCallbackEvent<>("save", "data");
        assertEquals("save", e.dataType);
        assertEquals("data", e.data);
        // The two-argument constructor leaves primaryKey empty rather than null, and t holds
        // timestamp text in the pattern yyyy-MM-dd HH:mm:ss.
        assertEquals("", e.primaryKey);
        assertTrue(e.t, e.t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        EpdmPluginCallbackEvent<Long> epdm = new EpdmPluginCallbackEvent<>("open", 1L, "pk1");
        assertEquals("pk1", epdm.primaryKey);
        assertNotNull(new EpdmPluginCallbackEvent<Long>().t);
    }

    // MODEL-19
    @Test
    public void funcEnvFieldNumber() {
        FuncEnvExt ext = new FuncEnvExt("v", "amount", "JT3");
        assertEquals("v", ext.getVariableNumber());
        // With JT3 the digit 3 is appended to the field number, while null or T1 leave the number
        // unchanged.
        assertEquals("amount3", ext.getFieldNumber());
        assertEquals("amount", new FuncEnvExt("v", "amount", null).getFieldNumber());
        assertEquals("amount", new FuncEnvExt("v", "amount", "T1").getFieldNumber());
    }

    // MODEL-20
    @Test
    public void variableConfigValue() throws Exception {
        IMVariableConfigValue v = new IMVariableConfigValue();
        v.setModelId(7L);
        v.setDimensionId(9L);
        v.setMemberNumbers(Arrays.asList("m1", "m2"));
        v.setDataType("date");
        // A negative offset must survive the round trip too.
        v.setOffset(-1);
        IMVariableConfigValue back = javaRoundTrip(v);
        assertEquals(7L, back.getModelId());
        assertEquals(9L, back.getDimensionId());
        assertEquals(Arrays.asList("m1", "m2"), back.getMemberNumbers());
        assertEquals("date", back.getDataType());
        assertEquals(-1, back.getOffset());
    }
}
