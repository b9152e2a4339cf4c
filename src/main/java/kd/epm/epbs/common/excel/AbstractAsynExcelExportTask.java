/*
 * Runs an Excel export as a scheduled task: a subclass builds the export service from the task
 * parameters, and execute wires the service's progress callback and stop check to this task's
 * feedbackProgress and isStop, runs the export, then reports the download URLs as custom data.
 * Progress text switches to a stopping notice once a stop is requested. The 100% message is sent
 * only when the task is not stopped at the end, while the URL result is reported either way.
 */
package kd.epm.epbs.common.excel;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.schedule.executor.AbstractTask;
import kd.epm.epbs.common.util.MapInitHelper;

/**
 * 异步导出任务基类
 */
public abstract class AbstractAsynExcelExportTask extends AbstractTask {

    private AbstractExcelExportService exportService;

    /**
     * 导出任务执行的逻辑
     *
     * @param requestContext 请求上下文
     * @param param          入参
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> param) {
        exportService = initExportService(param);
        exportService.setTaskConsumer(percent -> {
            if (isStop()) {
                feedbackProgress((int) percent, ResManager.loadKDString("正在停止任务。",
                        "AbstractExcelExportTask_2",
                        "epm-epbs-common"), null);
            } else {
                feedbackProgress((int) percent, ResManager.loadKDString("正在导出数据。",
                        "AbstractExcelExportTask_1",
                        "epm-epbs-common"), null);
            }
        });
        feedbackProgress(0, ResManager.loadKDString("正在导出数据。",
                "AbstractExcelExportTask_1",
                "epm-epbs-common"), null);
        // Passed as a supplier so the service polls the live stop flag before each page rather
        // than a value captured now.
        exportService.setIsTaskStop(() -> isStop());
        List<String> urls = exportService.exportExcel();
        if (!isStop()) {
            feedbackProgress(100, ResManager.loadKDString("导出完成。",
                    "AsynExcelExportTask_1",
                    "epm-epbs-common"), null);
        }
        // After a stop the list holds only workbooks whose sheets all finished before it.
        feedbackCustomdata(getCustomResult(exportService, urls));
    }

    /**
     * 子类可重写，用于定制返回结果
     *
     * @param exportService 导出服务
     * @param downFileUrls  下载地址
     * @return 返回
     */
    public Map<String, Object> getCustomResult(AbstractExcelExportService exportService, List<String> downFileUrls) {
        return MapInitHelper.ofMap("urls", downFileUrls);
    }


    /**
     * 初始化ExportService
     *
     * @param param 入参
     * @return AbstractExcelExportService
     */
    public abstract AbstractExcelExportService initExportService(Map<String, Object> param);
}
