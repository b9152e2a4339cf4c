/*
 * Lists the class names in a package by asking the class loader for every resource at the package
 * path. Each hit is a directory or a jar, and each is scanned by its own helper into one shared
 * result list. A package found in several class path entries adds its names once per entry, so the
 * result may hold duplicates, and URLs with any other protocol are skipped.
 */
package kd.epm.epbs.common.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import kd.bos.exception.KDBizException;

/**
 * 包扫描：从类路径（目录与 jar）中找出某个包下的类名
 */
public class ClassSearchUtil {

    private static final String CLASS_SUFFIX = ".class";

    /**
     * Fully qualified names of the classes in the package, from every class path entry that holds
     * it; with includeSubPackages the sub-packages are searched too.
     */
    public static List<String> getClazzName(String packageName, boolean includeSubPackages) {
        List<String> result = new ArrayList<>();
        // Resource lookups take slash-separated paths, so "a.b.c" becomes "a/b/c".
        String path = packageName.replace('.', '/');
        // The context class loader is tried first so that classes visible to the calling thread
        // are found. The class's own loader is used when the thread has none.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassSearchUtil.class.getClassLoader();
        }
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    // The file part of the URL is percent-encoded, so it is decoded first. A path
                    // holding a space, for example, would otherwise not match a real directory.
                    findInDirectory(new File(URLDecoder.decode(url.getFile(), "UTF-8")), packageName, includeSubPackages, result);
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    // With caching off, the connection gives a JarFile of its own, which the try
                    // block can close without affecting other users of the same jar.
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        findInJar(jar, path, includeSubPackages, result);
                    }
                }
            }
        } catch (IOException e) {
            // Any I/O failure stops the whole scan. It is reported as a business exception that
            // carries only the message text.
            throw new KDBizException("package " + packageName + " scan error: " + e.getMessage());
        }
        return result;
    }

    private static void findInDirectory(File dir, String packageName, boolean includeSubPackages, List<String> result) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory; such an entry adds
        // nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (includeSubPackages) {
                    // The sub-package name is built from the directory name, so the dotted names
                    // stay in step with the folder nesting.
                    findInDirectory(file, packageName + "." + name, true, result);
                }
            } else if (name.endsWith(CLASS_SUFFIX)) {
                // Every .class file is listed, including nested classes such as Outer$Inner, and
                // the name has the suffix removed.
                result.add(packageName + "." + name.substring(0, name.length() - CLASS_SUFFIX.length()));
            }
        }
    }

    private static void findInJar(JarFile jar, String path, boolean includeSubPackages, List<String> result) {
        String prefix = path + "/";
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement().getName();
            // Jar entries are matched by path prefix, so only class files under the package folder
            // are kept.
            if (!name.startsWith(prefix) || !name.endsWith(CLASS_SUFFIX)) {
                continue;
            }
            String rest = name.substring(prefix.length());
            // A remainder with no slash lies directly in the package. For "a/b/X.class" under
            // prefix "a/", the remainder is "b/X.class", which is kept only when sub-packages are
            // included.
            if (includeSubPackages || rest.indexOf('/') < 0) {
                result.add(name.substring(0, name.length() - CLASS_SUFFIX.length()).replace('/', '.'));
            }
        }
    }
}
