/*
 * Runs CopyFileMojo on a docs project built in a temporary folder and checks what it writes into
 * the static folder of a dev webapp laid out beside docs. Setup writes the snippet file, a
 * toc.html template and one module of pages, then sets the tags and a project whose file is
 * docs/pom.xml. The tests expect marked pages to get the snippet between the body and write-div
 * tags, pages that already hold the snippet to stay as they are unless force is set, the page tree
 * to go into toc.html, and skip or a missing dev folder to write nothing.
 */
package net.garvolor.y9;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyFileMojoTest {

    /**
     * The span between bodyTag and divTag, here the body tag's closing ">" and "<p>old</p>", is
     * what execute replaces; %s fills the write div's text.
     */
    private static final String PAGE = "<html><body class='typora-export os-windows'><p>old</p><div id='write' >%s</div></body></html>";
    private static final String SNIPPET = "<div class=\"mdx-mask mdx-backdrop-blurs\">VLOOK</div>";

    @TempDir
    File top;
    File staticDir;
    CopyFileMojo mojo = new CopyFileMojo();

    @BeforeEach
    void layOutDocsProject() throws IOException {
        File docs = new File(top, "docs");
        File resources = FileUtils.getFile(docs, "src", "main", "resources");
        // The static folder is made here; the skip test later deletes its top folder to show that
        // execute does not recreate it.
        staticDir = FileUtils.getFile(top, "risenet-y9boot-webapp-admin-dev", "src", "main", "webapp", "static");
        staticDir.mkdirs();
        write(new File(docs, "pom.xml"), "<project/>");
        write(new File(resources, "VLOOK-plugin-for-Typora.txt"), SNIPPET);
        write(new File(resources, "toc.html"), "<script>var tree = [];</script>");
        File module = FileUtils.getFile(resources, "docs", "guide", "intro");
        write(new File(module, "a.html"), String.format(PAGE, "A"));
        // done.html ends with the snippet, so execute counts it as already filled.
        write(new File(module, "done.html"), String.format(PAGE, "D") + SNIPPET);
        // Has neither tag: it is copied unchanged and gets no entry in the tree.
        write(new File(module, "plain.html"), "<html><body>no markers</body></html>");
        write(new File(module, "notes.txt"), "text");
        write(FileUtils.getFile(resources, "docs", "readme.txt"), "text");
        write(FileUtils.getFile(resources, "docs", "guide", "readme.txt"), "text");

        MavenProject project = new MavenProject();
        project.setFile(new File(docs, "pom.xml"));
        mojo.project = project;
        mojo.bodyTag = "<body class='typora-export os-windows'";
        mojo.divTag = "<div id='write' ";
        mojo.vlookTag = "<div class=\"mdx-mask mdx-backdrop-blurs\">";
    }

    @Test
    void fillsPagesAndWritesTreeToStatic() throws Exception {
        mojo.execute();

        // Trace for a.html: the text from the end of bodyTag up to divTag, "><p>old</p>", becomes
        // "\r\n" + SNIPPET + "\r\n".
        assertEquals("<html><body class='typora-export os-windows'\r\n" + SNIPPET + "\r\n<div id='write' >A</div></body></html>",
            read(page("a.html")));
        assertEquals(String.format(PAGE, "D") + SNIPPET, read(page("done.html")));
        assertEquals("<html><body>no markers</body></html>", read(page("plain.html")));
        // listFiles order is not fixed, so each page entry is replaced by ENTRY before comparing
        String toc = read(new File(staticDir, "toc.html"))
            .replace("{title: '<a href=\"docs/guide/intro/a.html\">a.html</a>'}", "ENTRY")
            .replace("{title: '<a href=\"docs/guide/intro/done.html\">done.html</a>'}", "ENTRY");
        // Each folder becomes a node with spread true, and only the two marked pages become
        // leaves; the .txt files and plain.html add none.
        assertEquals("<script>var tree = [ {title: 'guide', spread: true, children: ["
            + " {title: 'intro', spread: true, children: [ ENTRY\r\n ,ENTRY\r\n]}\r\n]}\r\n];</script>", toc);
    }

    @Test
    void forceRewritesPageThatHoldsSnippet() throws Exception {
        mojo.force = true;
        mojo.execute();

        // With force the span is replaced although the snippet already follows the page, and that
        // trailing copy is kept.
        assertEquals("<html><body class='typora-export os-windows'\r\n" + SNIPPET + "\r\n<div id='write' >D</div></body></html>" + SNIPPET,
            read(page("done.html")));
    }

    @Test
    void skipOrMissingDevFolderWritesNothing() throws Exception {
        mojo.skip = true;
        mojo.execute();
        // With skip set, no docs folder appears under static.
        assertFalse(new File(staticDir, "docs").exists());

        mojo.skip = false;
        FileUtils.deleteDirectory(new File(top, "risenet-y9boot-webapp-admin-dev"));
        mojo.execute();
        // Once the dev folder is gone, execute does not create it.
        assertFalse(new File(top, "risenet-y9boot-webapp-admin-dev").exists());
    }

    private File page(String name) {
        return FileUtils.getFile(staticDir, "docs", "guide", "intro", name);
    }

    private static String read(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }

    private static void write(File file, String content) throws IOException {
        FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
    }
}
