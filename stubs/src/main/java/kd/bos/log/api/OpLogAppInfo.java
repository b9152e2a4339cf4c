// Stand-in for the platform's extended operation-log record: name and description are kept as
// multi-language bridges, the description's format arguments as a JSON array, plus keyword and status
// ("0" = failed).
package kd.bos.log.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

public class OpLogAppInfo extends AppLogInfo {

    private static final long serialVersionUID = 1L;

    private String keyWord;
    private String status = "1";
    private String opKey;
    private String opDescArgs;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpKey() {
        return opKey;
    }

    public void setOpName(String opKey, MultiLangEnumBridge opName) {
        this.opKey = opKey;
        setOpName(opName.loadKDString());
    }

    /** The description is stored unformatted; its arguments are kept beside it. */
    public void setOpDesc(MultiLangEnumBridge opDesc, String[] args) {
        setOpDescription(opDesc.loadKDString());
        try {
            opDescArgs = args == null ? null : new ObjectMapper().writeValueAsString(args);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOpDescArgs() {
        return opDescArgs;
    }
}
