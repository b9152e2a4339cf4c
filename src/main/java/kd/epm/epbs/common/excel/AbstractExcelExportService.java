/*
 * Streams paged data into one or more .xlsx workbooks in parallel and returns temporary-file
 * download URLs. exportExcel sizes the job from getTotalCount, getPageSize and
 * getPerSheetMaxDataPages, creates every workbook and sheet on the calling thread, then submits
 * one createSheet task per sheet to the subclass's thread pool. Each task fetches its own page
 * range, writes rows through the subclass callbacks, reports progress and polls the stop supplier;
 * whichever task finishes a workbook's last remaining sheet saves it. The URL list, the
 * completed-row counter and each workbook's sheet counter are shared by these tasks.
 */
package kd.epm.epbs.common.excel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.epbs.common.thread.ThreadPoolService;
import kd.epm.epbs.common.util.CollectionUtils;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFCell;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;

/**
 * excel导出服务基类
 *
 */
public abstract class AbstractExcelExportService<T> {
    /**
     * 缓冲区大小，没有写完的数据先写入到临时文件staging以减少内存消耗
     */
    public static final int ROW_ACCESS_WINDOW_SIZE = 500;
    /**
     * 日志工具
     */
    public static final Log log = LogFactory.getLog(AbstractExcelExportService.class);
    /**
     * 每个excel文件最大的sheet页数，超出数量后将新创建一个excel文件
     */
    public static final int DEFAULT_MAX_SHEET_SIZE = 200;
    /**
     * 每个sheet页最大的行数，超出最大数量后将新创建一个sheet页。1M=100W，此处为100W。
     */
    public static final int MAX_SHEET_ROW_SIZE = 1000000;

    /**
     * 待保存到缓存的数据列表
     */
    List<WorkbookInfo> workbookInfoList = new ArrayList<>(16);

    /**
     * 返回给前台的文件列表
     */
    List<String> downFileUrlList = Collections.synchronizedList(new ArrayList<>());
    /**
     * 导出总数量
     */
    private int allDataCount = 0;
    /**
     * 需要查询的总页数
     */
    private int maxPages = 0;
    /**
     * 已完成的导出数量
     */
    private AtomicInteger completeDataCount = new AtomicInteger(0);

    /**
     * 任务回调接口，用于响应当前进度
     */
    private Consumer<Integer> taskConsumer;
    /**
     * 判断任务是否停止,会在循环查询过程中判断是否停止
     */
    private Supplier<Boolean> isTaskStop;

    /**
     * 初始化
     */
    public void initService() {
    }

    /**
     * 配置workbook
     *
     * @param workbook 工作簿
     */
    public void configWorkbook(SXSSFWorkbook workbook) {
    }

    /**
     * 配置sheet
     *
     * @param sheet sheet
     */
    public void configSheet(SXSSFSheet sheet) {
    }

    /**
     * 获取所有样式
     *
     * @param workbook 工作簿
     * @return 返回
     */
    public abstract Map<String, XSSFCellStyle> getAllCellStyle(SXSSFWorkbook workbook);

    /**
     * 设置每一页sheet的表头
     *
     * @return 表头之后的行号
     */
    public abstract int setHeader(SXSSFSheet sheet, Map<String, XSSFCellStyle> allCellStyle);

    /**
     * 设置每一行的数据
     *
     * @param sheet        每一页sheet
     * @param rowIndex     sheet行坐标
     * @param data         行数据对象
     * @param allCellStyle 样式
     */
    public abstract void setRowData(SXSSFSheet sheet, int rowIndex, T data, Map<String, XSSFCellStyle> allCellStyle);

    /**
     * 获取表格导出数据
     *
     * @return 具体数据的list
     */
    public abstract List<T> getPageData(int pageIndex);

    /**
     * 获取每个sheet页的最大数据页码
     *
     * @return 最大数据页码
     */
    public abstract int getPerSheetMaxDataPages();

    /**
     * 获取每页最大数据量
     *
     * @return 每页最大数据量
     */
    public abstract int getPageSize();

    /**
     * 获取数据总量
     *
     * @return 数据总量
     */
    public abstract int getTotalCount();

    /**
     * 获取导出使用的线程池服务
     */
    public abstract ThreadPoolService getExportThreadPoolService();

    /**
     * 每个工作簿最大sheet个数，默认为200
     *
     * @return sheet个数
     */
    public int getMaxSheetSize() {
        // A value of zero or less gives zero workbooks, so nothing is exported.
        return DEFAULT_MAX_SHEET_SIZE;
    }

    /**
     * 获取生成的文件名
     *
     * @param indexWorkbook 第几个工作簿
     * @param isMultiFile   是否需要生成多文件
     * @return 文件名
     */
    public abstract String getFileName(int indexWorkbook, boolean isMultiFile);

    /**
     * 获取sheet名字
     *
     * @param sheetCode 第几个sheet
     * @return sheet名
     */
    public abstract String getSheetName(int sheetCode);

    /**
     * excel导出主方法
     *
     * @return 文件下载 URL 列表
     */
    public List<String> exportExcel() {
        // 初始化
        initService();
        // A second export starts from no workbooks, no URLs and no rows done.
        workbookInfoList = new ArrayList<>(16);
        downFileUrlList = Collections.synchronizedList(new ArrayList<>());
        completeDataCount.set(0);
        // Data rows per sheet, not counting the header: a page size of 1,000 with 500 pages per
        // sheet allows 500,000, while 2,000 × 600 exceeds the 1,000,000 cap and aborts before any
        // data is read.
        int maxSheetRowCount = getPageSize() * getPerSheetMaxDataPages();
        if (maxSheetRowCount > MAX_SHEET_ROW_SIZE) {
            throw new KDBizException(ResManager.loadKDString("每个sheet最大支持100W行，请调整参数。",
                    "AbstractExcelExportService_1",
                    "epm-epbs-common"));
        }
        // 所有数据的条数
        allDataCount = getTotalCount();
        // 所有sheet的个数
        int allSheetCount = getTotalPages(allDataCount, maxSheetRowCount);
        // Running example used below: 2,300,001 rows at 500,000 per sheet give 5 sheets, and a
        // subclass returning 2 here gives 3 workbooks and 2,301 pages of 1,000. Zero rows give
        // zero sheets, workbooks and tasks, so an empty URL list comes back.
        int maxSheetSize = getMaxSheetSize();
        // 所有工作簿的个数
        int allWorkbookCount = getTotalPages(allSheetCount, maxSheetSize);
        // 计算需要查询的总页数
        maxPages = getTotalPages(allDataCount, getPageSize());
        // 文件名集合
        Set<String> fileNames = new HashSet<>(16);
        // 是否需要导出多文件
        boolean isMultiFile = allWorkbookCount > 1;
        // 生成workbook基础信息,方便后续多线程写sheet页
        for (int i = 0; i < allWorkbookCount; i++) {
            String fileName = getFileName(i, isMultiFile);
            // Names must be unique across workbooks; a duplicate aborts before any workbook is
            // filled.
            if (fileNames.contains(fileName)) {
                throw new KDBizException(ResManager.loadKDString("workbook的文件名重复，请调整getFileName()的实现方式，fileName=\"%s\"。",
                        "AbstractExcelExportService_2",
                        "epm-epbs-common", fileName));
            }
            fileNames.add(fileName);
            AtomicInteger sheetCount;
            if (i == allWorkbookCount - 1) {
                // The last workbook takes the remainder, or a full set when sheets divide evenly:
                // 5 sheets at 2 per workbook split 2, 2, 1.
                sheetCount = new AtomicInteger(allSheetCount % getMaxSheetSize() == 0 ? maxSheetSize : allSheetCount % getMaxSheetSize());
            } else {
                sheetCount = new AtomicInteger(maxSheetSize);
            }
            // getFileName is called again here, so the uniqueness check holds only if it returns
            // the same name for the same arguments. Each streaming workbook keeps 500 rows per
            // sheet in memory and writes older rows to temporary files.
            workbookInfoList.add(new WorkbookInfo(getFileName(i, isMultiFile), new SXSSFWorkbook(ROW_ACCESS_WINDOW_SIZE), sheetCount));
        }
        // 为每个sheet页生成写入任务
        List<Runnable> tasks = new ArrayList<>(16);
        for (int i = 0; i < workbookInfoList.size(); i++) {
            WorkbookInfo workbookInfo = workbookInfoList.get(i);
            Set<String> sheetNames = new HashSet<>(16);
            // Workbook configuration and the style map run once per workbook on this thread, and
            // the map is then shared by all of that workbook's sheet tasks.
            configWorkbook(workbookInfo.getWorkbook());
            Map<String, XSSFCellStyle> allCellStyle = getAllCellStyle(workbookInfo.getWorkbook());
            int sheetCount = workbookInfo.getSheetCount().get();
            // 多线程创建sheet页
            boolean isLastWorkbook = i == workbookInfoList.size() - 1;
            for (int j = 0; j < sheetCount; j++) {
                // Sheet names are checked per workbook from the in-workbook index j, so different
                // workbooks may repeat each other's sheet names.
                String sheetName = getSheetName(j);
                if (sheetNames.contains(sheetName)) {
                    throw new KDBizException(ResManager.loadKDString("sheet名重复，getSheetName()的实现方式，sheetName=\"%s\"。",
                            "AbstractExcelExportService_3",
                            "epm-epbs-common",
                            sheetName));
                }
                sheetNames.add(sheetName);
                // Sheets are created sequentially here, so the tasks only fill existing sheets and
                // never call createSheet on the shared workbook.
                SXSSFSheet sheet = workbookInfo.getWorkbook().createSheet(sheetName);
                // 当前sheet是多少个sheet页
                int sheetIndex = i * maxSheetSize + j;
                // 最后一张sheet页的的剩余数据量
                Integer lastSheetDataCount;
                // 当前workbook i，sheet j
                if (isLastWorkbook && j == sheetCount - 1) {
                    // Only the very last sheet gets a row budget: 2,300,001 − 4 × 500,000 =
                    // 300,001 rows. Every other sheet gets null and writes every row of its pages.
                    lastSheetDataCount = allDataCount - sheetIndex * maxSheetRowCount;
                } else {
                    lastSheetDataCount = null;
                }
                // Each lambda captures this iteration's workbook, styles, index, sheet and budget,
                // so tasks do not depend on the order they run in.
                tasks.add(() -> createSheet(workbookInfo, allCellStyle, sheetIndex, sheet, lastSheetDataCount));
            }
        }
        // 等待所有的sheet写入数据完成
        try {
            // The finally block runs whether this call returns or throws, so workbooks are cleaned
            // up even when a page query fails.
            getExportThreadPoolService().batchExecute4Await(tasks);
        } finally {
            // A workbook left unsaved by a stop or a failed page is disposed, removing its temporary
            // files.
            for (WorkbookInfo workbookInfo : workbookInfoList) {
                // Saved workbooks were already set to null by their last sheet task, so only
                // unsaved ones are disposed here.
                if (workbookInfo.getWorkbook() != null) {
                    workbookInfo.getWorkbook().dispose();
                    workbookInfo.setWorkbook(null);
                }
            }
        }
        // 返回需要保存的文件下载URL
        return downFileUrlList;
    }

    /**
     * 计算总页数
     *
     * @param totalCount 总数
     * @param pageSize   每页数
     * @return 总页数
     */
    protected int getTotalPages(int totalCount, int pageSize) {
        // A non-positive divisor yields 0 rather than dividing by zero; callers then get no
        // sheets, workbooks or pages.
        if (pageSize <= 0) {
            return 0;
        }
        // Ceiling division: 2,300,001 / 500,000 is 4 with a remainder, so 5.
        return totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
    }

    //创建sheet
    private void createSheet(WorkbookInfo workbookInfo, Map<String, XSSFCellStyle> allCellStyle, int sheetIndex, SXSSFSheet sheet, Integer lastSheetDataCount) {
        // 子类进行sheet页的自定义配置，例如设置缓存列
        configSheet(sheet);
        // 设置表头(头部合并单元格和表头行单独处理)
        int rowIndex = setHeader(sheet, allCellStyle);
        // 当前sheet页开始数据页码
        int multiplesOfPageSizeForMaxRow = getPerSheetMaxDataPages();
        // Page numbers are 1-based: with 500 pages per sheet, sheet 4 reads pages 2,001 through
        // min(2,500, 2,301) = 2,301.
        int startPage = multiplesOfPageSizeForMaxRow * sheetIndex + 1;
        int endPage = Math.min(multiplesOfPageSizeForMaxRow * (sheetIndex + 1), maxPages);
        // 开始写入数据
        pageLoop:
        for (int i = startPage; i <= endPage; i++) {
            // Checked before each page; returning here skips the workbook's sheet-count decrement,
            // so that workbook is never saved and is disposed by exportExcel instead.
            if (getIsTaskStop() != null && getIsTaskStop().get()) {
                return;
            }
            List<T> datas = getPageData(i);
            // A null or empty page writes nothing but still reports progress.
            if (CollectionUtils.isNotEmpty(datas)) {
                for (T data : datas) {
                    setRowData(sheet, rowIndex, data, allCellStyle);
                    rowIndex++;
                    // Atomic because all sheet tasks add to the same counter.
                    completeDataCount.incrementAndGet();
                    // 处理最后一个sheet页，写完数据后终止循环,示例:总条数为101条，页大小为100，共两页，最后一页的条数为1
                    if (lastSheetDataCount != null && --lastSheetDataCount == 0) {
                        // The budget is unboxed, decremented and reboxed; at zero setLastRowData
                        // gets the row index after the last data row and both loops end, so extra
                        // rows from the final page are not written.
                        setLastRowData(sheet, rowIndex, allCellStyle);
                        break pageLoop;
                    }
                }
            }
            // 响应当前已完成总进度
            if (getTaskConsumer() != null) {
                // Long multiplication keeps rows × 100 from overflowing int; 1,150,000 of
                // 2,300,001 done reports 49. The divisor is positive because a task exists only
                // when there are rows.
                getTaskConsumer().accept((int) (completeDataCount.get() * 100L / allDataCount));
            }
        }
        // 最后一个sheet页执行完毕
        if (workbookInfo.getSheetCount().decrementAndGet() == 0) {
            // 保存文件，获取下载URL
            downFileUrlList.add(createFileDownloadUrl(workbookInfo.getFileName(), workbookInfo.getWorkbook()));
            // 将workbook置空，以便内存回收
            workbookInfo.setWorkbook(null);
        }
    }

    /**
     * 页最后一行数据
     *
     * @param sheet        sheet
     * @param rowIndex     当前行
     * @param allCellStyle 所有样式
     */
    public void setLastRowData(SXSSFSheet sheet, int rowIndex, Map<String, XSSFCellStyle> allCellStyle) {

    }

    /**
     * 获取或创建行
     *
     * @param sheet    当前导出的sheet
     * @param rowIndex 行号
     * @return 行
     */
    public SXSSFRow getOrCreateRow(SXSSFSheet sheet, int rowIndex) {
        // Returns the row if the streaming sheet still holds it, otherwise creates it, so subclass
        // code can add cells to the same row more than once.
        SXSSFRow row = sheet.getRow(rowIndex);
        if (row == null) {
            row = sheet.createRow(rowIndex);
        }
        return row;
    }


    /**
     * 获得单元
     *
     * @param row          行对象
     * @param colIndex     列坐标
     * @param dataCellStyle 样式
     * @return 表格对象
     */
    public SXSSFCell getCell(SXSSFRow row, int colIndex, XSSFCellStyle dataCellStyle) {
        // CREATE_NULL_AS_BLANK creates a blank cell when none exists, so the result is non-null; a
        // null style leaves the cell's style unchanged.
        SXSSFCell cell = row.getCell(colIndex, Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
        if (dataCellStyle != null) {
            cell.setCellStyle(dataCellStyle);
        }
        return cell;
    }

    /**
     * 将excel生成临时文件，并返回下载地址
     *
     * @param fileName 文件名称
     * @param workbook workbook
     * @return 文件下载地址
     */
    public String createFileDownloadUrl(String fileName, SXSSFWorkbook workbook) {
        // A null workbook or one without sheets is not saved and yields an empty string.
        if (workbook != null && workbook.iterator().hasNext()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                workbook.write(out);
                TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
                return cache.saveAsUrl(fileName, out.toByteArray(), 5000);
            } catch (IOException e) {
                log.error("生成excel临时文件地址失败", e);
                // A write failure is logged and an empty string returned; the caller still adds
                // that string to the URL list.
                return "";
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (workbook != null) {
                        try {
                            // dispose deletes the streaming temporary files and close releases the
                            // workbook; this runs after both a successful save and a failed write.
                            workbook.dispose();
                            workbook.close();
                        } catch (IOException e) {
                            log.error("导出Excel文件关闭输出流失败", e);
                        }
                    }
                } catch (IOException e) {
                    log.error("导出Excel文件关闭输出流失败", e);
                }
            }
        }
        return "";
    }

    public Consumer<Integer> getTaskConsumer() {
        return taskConsumer;
    }

    /**
     * When no consumer is set, sheet tasks skip progress reporting.
     */
    public void setTaskConsumer(Consumer<Integer> taskConsumer) {
        this.taskConsumer = taskConsumer;
    }

    public Supplier<Boolean> getIsTaskStop() {
        return isTaskStop;
    }

    /**
     * When no supplier is set, sheet tasks never stop early.
     */
    public void setIsTaskStop(Supplier<Boolean> isTaskStop) {
        this.isTaskStop = isTaskStop;
    }

    /**
     * 工作簿信息（用于在多个线程中传递信息）
     */
    class WorkbookInfo {
        // 文件名
        private String fileName;
        // 待填充的工作簿
        private SXSSFWorkbook workbook;
        // sheet页数量
        private AtomicInteger sheetCount;

        /**
         * Shared by all sheet tasks of one workbook: the atomic sheetCount counts sheets still
         * unfinished, and the workbook reference is set to null once saved or disposed.
         */
        public WorkbookInfo(String fileName, SXSSFWorkbook workbook, AtomicInteger sheetCount) {
            this.fileName = fileName;
            this.workbook = workbook;
            this.sheetCount = sheetCount;
        }

        public String getFileName() {
            return fileName;
        }

        public SXSSFWorkbook getWorkbook() {
            return workbook;
        }

        public void setWorkbook(SXSSFWorkbook workbook) {
            this.workbook = workbook;
        }

        public AtomicInteger getSheetCount() {
            return sheetCount;
        }
    }
}
