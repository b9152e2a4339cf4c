/*
 * Drives the abstract Excel export with a small concrete service that writes the numbers 1 to 25.
 * It then reads every produced workbook back from the temp file cache and checks that each number
 * appears once and that each sheet starts with the header. NumberExport supplies the paging and
 * layout answers, and exportExcel calls back into it for headers, pages and rows and returns one
 * URL per workbook. NumberExportTask wraps the same service in the asynchronous task, whose
 * progress list and custom data carry the result. A task stopped before execute produces only
 * progress 0 and no URLs.
 */
package kd.epm.epbs.common.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.epm.epbs.common.thread.ThreadPoolService;

public class ExcelExportTest {

    /**
     * A single pool is shared by every NumberExport through getExportThreadPoolService.
     */
    private static final ThreadPoolService POOL = new ThreadPoolService("excel-export-test", 4);

    /** 25 numbered rows, pages of 3, 2 pages per sheet, 2 sheets per workbook: 5 sheets in 3 workbooks. */
    static class NumberExport extends AbstractExcelExportService<Integer> {
        /**
         * Collects each progress value handed to the task consumer. It is a synchronized list so
         * that adds from several threads do not interfere with each other.
         */
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());

        NumberExport() {
            setTaskConsumer(progress::add);
        }

        public Map<String, XSSFCellStyle> getAllCellStyle(SXSSFWorkbook workbook) {
            return Collections.emptyMap();
        }

        public int setHeader(SXSSFSheet sheet, Map<String, XSSFCellStyle> allCellStyle) {
            // Row 0 holds the header "no". Returning 1 places data below it, which is why readBack
            // skips row 0.
            getCell(getOrCreateRow(sheet, 0), 0, null).setCellValue("no");
            return 1;
        }

        public void setRowData(SXSSFSheet sheet, int rowIndex, Integer data, Map<String, XSSFCellStyle> allCellStyle) {
            getCell(getOrCreateRow(sheet, rowIndex), 0, null).setCellValue(data);
        }

        public List<Integer> getPageData(int pageIndex) {
            // Pages are numbered from 1: page 1 yields 1 to 3, and page 9 yields only 25 because
            // the upper bound is capped at 25.
            return IntStream.rangeClosed(pageIndex * 3 - 2, Math.min(pageIndex * 3, 25)).boxed().collect(Collectors.toList());
        }

        public int getPerSheetMaxDataPages() {
            return 2;
        }

        public int getPageSize() {
            return 3;
        }

        public int getTotalCount() {
            return 25;
        }

        public ThreadPoolService getExportThreadPoolService() {
            return POOL;
        }

        public int getMaxSheetSize() {
            return 2;
        }

        /**
         * indexWorkbook keeps the three file names apart.
         */
        public String getFileName(int indexWorkbook, boolean isMultiFile) {
            return "numbers" + indexWorkbook + ".xlsx";
        }

        public String getSheetName(int sheetCode) {
            return "s" + sheetCode;
        }
    }

    static class NumberExportTask extends AbstractAsynExcelExportTask {
        public AbstractExcelExportService initExportService(Map<String, Object> param) {
            return new NumberExport();
        }
    }

    /** Data values of every sheet of every workbook behind the URLs. */
    private static List<Integer> readBack(List<String> urls) throws Exception {
        List<Integer> values = new ArrayList<>();
        for (String url : urls) {
            // Each URL is a key into the temp file cache, and the workbook is reopened from it
            // with the regular POI reader.
            try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
                 XSSFWorkbook workbook = new XSSFWorkbook(in)) {
                for (Sheet sheet : workbook) {
                    assertEquals("no", sheet.getRow(0).getCell(0).getStringCellValue());
                    for (Row row : sheet) {
                        if (row.getRowNum() > 0) {
                            values.add((int) row.getCell(0).getNumericCellValue());
                        }
                    }
                }
            }
        }
        return values;
    }

    // SVC-9
    @Test
    public void exportsEveryRowAcrossWorkbooks() throws Exception {
        NumberExport export = new NumberExport();
        List<String> urls = export.exportExcel();
        // The 25 rows fill 9 pages. At 2 pages per sheet that makes 5 sheets, and at 2 sheets per
        // workbook that makes 3 files.
        assertEquals(3, urls.size());
        List<Integer> values = readBack(urls);
        assertEquals(25, values.size());
        // The values are compared as sets so the order in which pages land does not matter. The
        // size check above rules out duplicates.
        assertEquals(IntStream.rangeClosed(1, 25).boxed().collect(Collectors.toSet()), new TreeSet<>(values));
        // progress goes per page; the page that ends the last sheet reports none, the task reports 100
        assertTrue(export.progress.stream().allMatch(p -> p > 0 && p <= 100));
        // 101 items at 100 per page need 2 pages, so the page count rounds up.
        assertEquals(2, export.getTotalPages(101, 100));
        // An empty workbook yields an empty URL rather than a stored file.
        assertEquals("", export.createFileDownloadUrl("empty.xlsx", new SXSSFWorkbook()));
    }

    // SVC-10
    @Test
    public void asyncTaskReportsUrlsAndStops() throws Exception {
        NumberExportTask task = new NumberExportTask();
        task.execute(RequestContext.get(), Collections.emptyMap());
        List<Integer> progress = task.getProgresses();
        assertEquals(0, (int) progress.get(0));
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // The URLs come back as a JSON array under urls in the task's custom data.
        List<String> urls = JSON.parseObject(task.getCustomData()).getJSONArray("urls").toJavaList(String.class);
        assertEquals(25, readBack(urls).size());

        NumberExportTask stopped = new NumberExportTask();
        // The task is stopped before execute. It still reports 0 but writes no files.
        stopped.stop();
        stopped.execute(RequestContext.get(), Collections.emptyMap());
        assertEquals(Collections.singletonList(0), stopped.getProgresses());
        assertTrue(JSON.parseObject(stopped.getCustomData()).getJSONArray("urls").isEmpty());
    }
}
