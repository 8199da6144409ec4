/*
 * A Maven goal that publishes documentation pages into the sibling admin-dev webapp. It copies
 * src/main/resources/docs into that webapp's static folder and splices a snippet file into each
 * copied html page between two marker strings. While doing so it builds a bracketed tree literal
 * of category, module and page links in a StringBuilder, which finally replaces the placeholder in
 * a toc.html template. The steps run in a fixed order: skip check, snippet read, sibling check,
 * copy, page rewrite with tree build, then toc write.
 */
package net.garvolor.y9;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(name = "y9-copyfile")
public class CopyFileMojo extends AbstractMojo {
    /**
     * Injected by Maven; its base directory anchors both the resources folder and, through its
     * parent, the sibling webapp.
     */
    @Parameter(defaultValue = "${project}", readonly = true)
    protected MavenProject project;

    /**
     * Resolved relative to src/main/resources, not the project root.
     */
    @Parameter(property = "vlookFile", defaultValue = "VLOOK-plugin-for-Typora.txt")
    protected String vlookFile = "VLOOK-plugin-for-Typora.txt";

    /**
     * Only the first occurrence counts, and the marker text itself is kept in the output.
     */
    @Parameter(property = "bodyTag", defaultValue = "<body class='typora-export os-windows'")
    protected String bodyTag;

    @Parameter(property = "divTag", defaultValue = "<div id='write' ")
    protected String divTag;

    /**
     * Presence of this string anywhere in a page is taken to mean the snippet is already there.
     */
    @Parameter(property = "vlookTag", defaultValue = "<div class=\"mdx-mask mdx-backdrop-blurs\">")
    protected String vlookTag;

    @Parameter(property = "skip", defaultValue = "false")
    protected boolean skip;

    /**
     * When true, pages are spliced even if vlookTag is present, so each run replaces whatever lies
     * between the markers again.
     */
    @Parameter(property = "force", defaultValue = "false")
    protected boolean force;

    @Override
    public void execute() throws MojoExecutionException, MojoFailureException {
        if (this.skip) {
            this.getLog().info("Skip execution.");
            return;
        }
        File basedir = this.project.getBasedir();
        File resourcesDir = FileUtils.getFile(basedir, "src", "main", "resources");
        File docsDir = FileUtils.getFile(resourcesDir, "docs");

        File vlook = FileUtils.getFile(resourcesDir, this.vlookFile);
        // If the snippet file cannot be read, the goal fails before any page is rewritten.
        String insertStr = "";
        try {
            insertStr = FileUtils.readFileToString(vlook, "UTF-8");
        } catch (IOException e1) {
            throw new MojoExecutionException(e1.toString(), e1);
        }
        // A missing sibling directory is only logged, and the goal returns without failing the
        // build and without copying anything.
        File topdir = basedir.getParentFile();
        File devDir = FileUtils.getFile(topdir, "risenet-y9boot-webapp-admin-dev");
        if (!devDir.exists()) {
            this.getLog().error("没有risenet-y9boot-webapp-admin-dev目录！");
            return;
        }
        File staticDir = FileUtils.getFile(devDir, "src", "main", "webapp", "static");
        try {
            // The docs folder lands as static/docs, which is why the tree walk below starts from
            // staticDir plus "docs".
            FileUtils.copyDirectoryToDirectory(docsDir, staticDir);
        } catch (IOException e) {
            throw new MojoExecutionException(e.toString(), e);
        }

        // Build the table-of-contents tree: category / module / html page
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        File toDir = FileUtils.getFile(staticDir, "docs");
        // The index counters only choose between " {" and " ,{", so entries are comma-separated;
        // three categories emit " {", " ,{", " ,{".
        int categoryIndex = 0;
        // listFiles order is not guaranteed, so tree order can differ between builds. Plain files
        // on the first two levels are skipped.
        for (File categoryDir : toDir.listFiles()) {
            if (!categoryDir.isDirectory()) {
                continue;
            }
            if (categoryIndex == 0) {
                sb.append(" {");
            } else {
                sb.append(" ,{");
            }
            categoryIndex++;
            // Paths are relative to the static folder, e.g. "docs/guide/".
            String path1 = "docs/" + categoryDir.getName() + "/";
            sb.append("title: '").append(categoryDir.getName()).append("', ").append("spread: true, children: [");
            int moduleIndex = 0;
            for (File moduleDir : categoryDir.listFiles()) {
                if (!moduleDir.isDirectory()) {
                    continue;
                }
                if (moduleIndex == 0) {
                    sb.append(" {");
                } else {
                    sb.append(" ,{");
                }
                moduleIndex++;
                String path2 = path1 + moduleDir.getName() + "/";
                sb.append("title: '").append(moduleDir.getName()).append("', ").append("spread: true, children: [");
                int pageIndex = 0;
                for (File pageFile : moduleDir.listFiles()) {
                    if (!pageFile.isFile()) {
                        continue;
                    }
                    String fileName = pageFile.getName();
                    // Every plain file is logged here, even ones then skipped as non-html.
                    this.getLog().info("     正在处理：" + categoryDir.getName() + "/" + moduleDir.getName() + "/" + fileName);
                    if (!fileName.endsWith(".html")) {
                        continue;
                    }
                    try {
                        String content = FileUtils.readFileToString(pageFile, "UTF-8");
                        int bodyTagIndex = content.indexOf(bodyTag);
                        int divTagIndex = content.indexOf(divTag);
                        // Splices the page around its markers: everything up to the end of bodyTag
                        // is kept, then insertStr, then everything from divTag on. A page missing
                        // either marker is logged, left unchanged and left out of the tree.
                        if (bodyTagIndex < 0 || divTagIndex < 0) {
                            this.getLog().error("     html文件中没有找到插入位置：" + fileName);
                            continue;
                        }
                        // Example: for "<body class='typora-export os-windows' x><div id='write'
                        // ...", firstStr ends at "os-windows'" and lastStr starts at "<div
                        // id='write' ", so " x>" between the markers is discarded.
                        String firstStr = content.substring(0, bodyTagIndex + bodyTag.length());
                        String lastStr = content.substring(divTagIndex);
                        
                        if (this.force) {
                            // The same output is written whether force or the missing-marker
                            // branch triggers it.
                            FileUtils.writeStringToFile(pageFile, firstStr + "\r\n" + insertStr + "\r\n" + lastStr, "UTF-8");
                            this.getLog().info("       update success!");
                        } else {
                            boolean exist = content.contains(vlookTag);
                            if (!exist) {
                                FileUtils.writeStringToFile(pageFile, firstStr + "\r\n" + insertStr + "\r\n" + lastStr, "UTF-8");
                                this.getLog().info("       插入代码完成：" + fileName);
                            } else {
                                this.getLog().info("       已经有代码，忽略：" + fileName);
                            }
                        }

                        // The tree entry follows both branches, so pages left unchanged because
                        // they already had the snippet are still listed.
                        if (pageIndex == 0) {
                            sb.append(" {");
                        } else {
                            sb.append(" ,{");
                        }
                        pageIndex++;
                        String path3 = path2 + fileName;
                        // Example entry: title '<a href="docs/guide/setup/a.html">a.html</a>'.
                        sb.append("title: '<a href=\"").append(path3).append("\">").append(fileName).append("</a>").append("'}\r\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.getLog().error("     读取html文件失败！");
                    }
                }
                // Closes this module's children array and object.
                sb.append("]}\r\n");
            }
            sb.append("]}\r\n");
        }
        sb.append("]");
        // The template stays untouched; the filled copy is written into the static folder.
        File toc = FileUtils.getFile(resourcesDir, "toc.html");
        try {
            String content = FileUtils.readFileToString(toc, "UTF-8");
            // The template's "[]" placeholder is replaced with the generated tree
            int index = content.indexOf("[]");
            // Only the first "[]" is replaced, and a template without it leaves no toc written,
            // with no log message.
            if (index > -1) {
                String firstStr = content.substring(0, index);
                String lastStr = content.substring(index + 2);
                File stagedToc = FileUtils.getFile(staticDir, "toc.html");
                FileUtils.writeStringToFile(stagedToc, firstStr + sb.toString() + lastStr, "UTF-8");
            }
        } catch (IOException e) {
            throw new MojoExecutionException(e.toString(), e);
        }
    }
}
