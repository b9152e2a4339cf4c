// Stand-in for the platform scheduler's task base class. The scheduler runs execute(); the task reports
// progress and custom data back. Here the reports are kept on the task (custom data as the JSON the
// scheduler would store), and stop() raises the flag that isStop() reads.
package kd.bos.schedule.executor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public abstract class AbstractTask {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private volatile boolean stop;
    private final List<Integer> progresses = Collections.synchronizedList(new ArrayList<>());
    private volatile String progressDesc;
    private volatile String customData;

    public abstract void execute(RequestContext requestContext, Map<String, Object> params) throws KDException;

    public void stop() throws KDException {
        stop = true;
    }

    public boolean isStop() {
        return stop;
    }

    public void feedbackProgress(int progress) {
        progresses.add(progress);
    }

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        progresses.add(progress);
        progressDesc = desc;
        if (customData != null) {
            feedbackCustomdata(customData);
        }
    }

    public void feedbackCustomdata(Map<String, Object> data) {
        try {
            customData = MAPPER.writeValueAsString(data);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("custom data is not serializable: " + e.getMessage(), e);
        }
    }

    /** Progress values reported so far, in order. */
    public List<Integer> getProgresses() {
        return new ArrayList<>(progresses);
    }

    public String getProgressDesc() {
        return progressDesc;
    }

    /** The last custom data fed back, as the JSON the scheduler keeps. */
    public String getCustomData() {
        return customData;
    }
}
