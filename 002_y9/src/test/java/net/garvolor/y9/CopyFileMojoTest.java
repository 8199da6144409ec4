/*
 * Runs execute once on a minimal docs layout and checks three results: a page holding the body tag
 * gets the snippet, a page whose body has a different class is copied unchanged and left out of
 * the tree, and toc.html in the static folder gets the tree. No pom.xml is written; the project
 * only carries its path.
 */
package net.garvolor.y9;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.maven.project.MavenProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CopyFileMojoTest {

    @TempDir
    File top;

    @Test
    void fillsPageAndLeavesPageWithoutBodyTagOut() throws Exception {
        File resources = FileUtils.getFile(top, "docs", "src", "main", "resources");
        File module = FileUtils.getFile(resources, "docs", "guide", "intro");
        // The body class differs from bodyTag, so the bodyTag check fails even though the write
        // div is present.
        String noBodyTag = "<html><body class='other'>xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx<div id='write' >B</div></body></html>";
        FileUtils.writeStringToFile(new File(resources, "VLOOK-plugin-for-Typora.txt"), "SNIPPET", StandardCharsets.UTF_8);
        // The template has no "var", yet the tree is still placed right after "tree = [".
        FileUtils.writeStringToFile(new File(resources, "toc.html"), "tree = [];", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(module, "a.html"),
            "<body class='typora-export os-windows'><p>old</p><div id='write' >A</div>", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(module, "b.html"), noBodyTag, StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(FileUtils.getFile(resources, "docs", "readme.txt"), "text", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(FileUtils.getFile(resources, "docs", "guide", "readme.txt"), "text", StandardCharsets.UTF_8);
        File staticDir = FileUtils.getFile(top, "risenet-y9boot-webapp-admin-dev", "src", "main", "webapp", "static");
        staticDir.mkdirs();

        CopyFileMojo mojo = new CopyFileMojo();
        mojo.project = new MavenProject();
        mojo.project.setFile(FileUtils.getFile(top, "docs", "pom.xml"));
        mojo.bodyTag = "<body class='typora-export os-windows'";
        mojo.divTag = "<div id='write' ";
        mojo.vlookTag = "<div class=\"mdx-mask mdx-backdrop-blurs\">";
        mojo.execute();

        File copied = FileUtils.getFile(staticDir, "docs", "guide", "intro");
        assertEquals("<body class='typora-export os-windows'\r\nSNIPPET\r\n<div id='write' >A</div>", read(new File(copied, "a.html")));
        assertEquals(noBodyTag, read(new File(copied, "b.html")));
        // Only a.html gives a leaf; b.html fails the bodyTag check and is not listed.
        assertEquals("tree = [ {title: 'guide', spread: true, children: [ {title: 'intro', spread: true, children: ["
            + " {title: '<a href=\"docs/guide/intro/a.html\">a.html</a>'}\r\n]}\r\n]}\r\n];", read(new File(staticDir, "toc.html")));
    }

    private static String read(File file) throws IOException {
        return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
    }
}
