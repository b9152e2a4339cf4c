package kd.epm.epbs.common;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import kd.epm.epbs.common.enums.RuleStatusEnum.RuleLogicStatusEnum;

/**
 * Reads a rule logic status from its code; an unknown code gives SaveUnSubmit.
 */
public class RuleLogicStatusEnumDeserializer extends JsonDeserializer<RuleLogicStatusEnum> {

    @Override
    public RuleLogicStatusEnum deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        return RuleLogicStatusEnum.getEnumFromValue(p.getValueAsString());
    }
}
