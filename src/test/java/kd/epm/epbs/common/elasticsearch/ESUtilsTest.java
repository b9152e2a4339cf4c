/*
 * Tests ESUtils. It checks UTC date formatting and parsing, first on one thread and then from four
 * threads at once. It also checks that index creation against a loopback Elasticsearch server
 * happens once when two threads race. The index test points ElasticSearchService at the loopback
 * server through a system property and restores the earlier value afterwards.
 */
package kd.epm.epbs.common.elasticsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

import kd.bos.es.LoopbackElasticsearchServer;

public class ESUtilsTest {

    // SVC-12
    @Test
    public void formatsAndParsesUtcDates() {
        // 1500 ms after the epoch keeps its milliseconds and ends in Z. A plain digit string is
        // also read as epoch milliseconds.
        assertEquals("1970-01-01T00:00:01.500Z", ESUtils.formatUTCDateFormat(new Date(1500)));
        assertEquals(new Date(1500), ESUtils.parseUTCDate("1970-01-01T00:00:01.500Z"));
        assertEquals(new Date(1500), ESUtils.parseUTCDate("1500"));
        // The input is trimmed and lower-cased.
        assertEquals("abc", ESUtils.toEn(" ABC "));
        assertTrue(ESUtils.getResourceFileAsString("es/audit_mapping.json").contains("\"optime\""));
    }

    // SVC-12: threads parsing at the same time each get their own date
    @Test
    public void parsesUtcDatesOnSeveralThreads() throws Exception {
        // An assertion failure on a worker thread would not fail the test by itself, so each
        // thread records its errors here and the list is checked after all joins.
        List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each thread starts 400 days after the previous one. 2000 steps of 3,600,001 ms cover
            // about 83 days, so the ranges never overlap, and the extra millisecond per step
            // varies the millisecond field.
            long base = i * 86_400_000L * 400;
            Thread t = new Thread(() -> {
                try {
                    for (long j = 0; j < 2000; j++) {
                        long ms = base + j * 3_600_001L;
                        assertEquals(new Date(ms), ESUtils.parseUTCDate(ESUtils.formatUTCDateFormat(new Date(ms))));
                    }
                } catch (Throwable e) {
                    errors.add(e);
                }
            });
            t.start();
            threads.add(t);
        }
        for (Thread t : threads) {
            t.join();
        }
        assertEquals(Collections.emptyList(), errors);
    }

    // SVC-13
    @Test
    public void twoThreadsCreateTheIndexOnce() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl reports the address it actually
        // bound.
        LoopbackElasticsearchServer server = LoopbackElasticsearchServer.start("127.0.0.1", 0);
        String previous = System.getProperty(ElasticSearchService.URL_PROPERTY);
        System.setProperty(ElasticSearchService.URL_PROPERTY, server.getUrl());
        try {
            // The nanoTime suffix gives each run its own index name, so an index left from an
            // earlier run cannot satisfy the checks.
            String index = "epbs_audit_" + System.nanoTime();
            String mapping = ESUtils.getResourceFileAsString("es/audit_mapping.json");
            // Both threads wait on this latch, so their checkAndCreateIndex calls start together
            // once countDown is called.
            CountDownLatch go = new CountDownLatch(1);
            List<Throwable> errors = Collections.synchronizedList(new ArrayList<>());
            List<Thread> threads = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Thread t = new Thread(() -> {
                    try {
                        go.await();
                        ESUtils.checkAndCreateIndex(index, mapping);
                    } catch (Throwable e) {
                        errors.add(e);
                    }
                });
                t.start();
                threads.add(t);
            }
            go.countDown();
            for (Thread t : threads) {
                t.join();
            }
            // A third call after both threads finish must find the index already there: the server
            // still counts exactly one create request.
            ESUtils.checkAndCreateIndex(index, mapping);
            assertEquals(Collections.emptyList(), errors);
            assertTrue(server.hasIndex(index));
            assertEquals(1, server.getCreateRequests());
        } finally {
            server.stop();
            if (previous == null) {
                System.clearProperty(ElasticSearchService.URL_PROPERTY);
            } else {
                System.setProperty(ElasticSearchService.URL_PROPERTY, previous);
            }
        }
    }
}
