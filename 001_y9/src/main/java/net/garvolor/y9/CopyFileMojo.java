/*
 * Runs as a Maven goal that publishes the project's document folder into a sibling web project's
 * static directory and prepares its pages. It reads a snippet file from the resources folder,
 * copies the docs folder, and then walks each category, module and file below the copied folder.
 * Each HTML page gets the snippet spliced into it, and its link is appended to a nested JavaScript
 * array literal. That array is then substituted into a toc.html template and written next to the
 * copied docs.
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

/**
 * 同步最新的文档到平台
 */
// 目标方法名-y9-copyfile
@Mojo(name = "y9-copyfile")
public class CopyFileMojo extends AbstractMojo {

    // 当前Maven项目
    @Parameter(defaultValue = "${project}", readonly = true)
    protected MavenProject project;
    // 目标方法的参数值，${vlookFile}引用该参数
    @Parameter(property = "vlookFile", defaultValue = "VLOOK-plugin-for-Typora.txt")
    protected String vlookFile = "VLOOK-plugin-for-Typora.txt";

    // html内容的插入位置：在bodyTag之后插入
    @Parameter(property = "bodyTag", defaultValue = "<body class='typora-export os-windows'")
    protected String bodyTag;
    /**
     * Content from the first match of this tag onward is kept; everything between the end of the
     * body tag match and this tag is replaced.
     */
    @Parameter(property = "divTag", defaultValue = "<div id='write' ")// 保留从这之后的内容
    protected String divTag;

    /**
     * Marker looked for anywhere in a page to decide whether the snippet is already present when
     * force is off.
     */
    @Parameter(property = "vlookTag", defaultValue = "<div class=\"mdx-mask mdx-backdrop-blurs\">")
    protected String vlookTag;

    /**
     * When true, execute returns before reading or copying anything.
     */
    @Parameter(property = "skip", defaultValue = "false")
    protected boolean skip;

    /**
     * When true, every page with both tags is rewritten, even if the marker is already there, so a
     * changed snippet replaces the old one.
     */
    @Parameter(property = "force", defaultValue = "false")
    protected boolean force;

    // 当 Mojo 执行时，会调用该方法
    public void execute() throws MojoExecutionException, MojoFailureException {
        if (this.skip) {
            getLog().info("Skip execution.");
            return;
        }
        // 从文件读取VLOOK插件代码
        File basedir = this.project.getBasedir();
        // The snippet, the docs folder and the toc.html template are all resolved under
        // src/main/resources of this project.
        File resourcesDir = FileUtils.getFile(basedir, "src", "main", "resources");
        File docsDir = FileUtils.getFile(resourcesDir, "docs");

        File vlookSource = FileUtils.getFile(resourcesDir, vlookFile);
        String insertStr = "";
        try {
            insertStr = FileUtils.readFileToString(vlookSource, "UTF-8");
        } catch (IOException e1) {
            // An unreadable snippet fails the build before any copying.
            throw new MojoExecutionException(e1.toString(), e1);
        }

        // 获取risenet-y9boot-webapp-admin-dev项目目录
        File topdir = basedir.getParentFile();
        // The target is a sibling directory of this project's base directory.
        File devDir = FileUtils.getFile(topdir, "risenet-y9boot-webapp-admin-dev");
        // A missing target only logs an error and ends the goal without failing the build.
        if (!devDir.exists()) {
            getLog().error("没有risenet-y9boot-webapp-admin-dev目录！");
            return;
        }
        File staticDir = FileUtils.getFile(devDir, "src", "main", "webapp", "static");
        // 拷贝整个目录到static下
        try {
            // This creates static/docs, so later loops read the copies and rewrite those, never
            // the files under resources.
            FileUtils.copyDirectoryToDirectory(docsDir, staticDir);
        } catch (IOException e) {
            throw new MojoExecutionException(e.toString(), e);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        // 处理已更新的html文件的插入代码并生成js代码
        File toDir = FileUtils.getFile(staticDir, "docs");
        // The counters i, j and r only decide whether an entry needs a leading comma.
        int i = 0;
        for (File categoryDir : toDir.listFiles()) {
            if (!categoryDir.isDirectory()) {
                continue;
            }
            if (i == 0) {
                sb.append(" {");
            } else {
                sb.append(" ,{");
            }
            i++;

            // 准备url地址
            String path1 = "docs/" + categoryDir.getName() + "/";

            // Example: for category a, module b and page c.html, the final text is [ {title: 'a',
            // spread: true, children: [ {title: 'b', spread: true, children: [ {title: '<a
            // href="docs/a/b/c.html">c.html</a>'} ]} ]} ], with CRLF before each closing ]}.
            sb.append("title: '" + categoryDir.getName() + "', " + "spread: true, children: [");

            int j = 0;
            for (File moduleDir : categoryDir.listFiles()) {

                if (!moduleDir.isDirectory()) {
                    continue;
                }
                if (j == 0) {
                    sb.append(" {");
                } else {
                    sb.append(" ,{");
                }
                j++;

                String path2 = path1 + moduleDir.getName() + "/";
                sb.append("title: '" + moduleDir.getName() + "', " + "spread: true, children: [");

                int r = 0;
                // Files that do not end in .html are logged but neither changed nor listed.
                for (File htmlFile : moduleDir.listFiles()) {
                    if (htmlFile.isFile()) {
                        String fileName = htmlFile.getName();
                        getLog().info("     正在处理：" + categoryDir.getName() + "/" + moduleDir.getName() + "/" + fileName);
                        if (fileName.endsWith(".html")) {
                            try {
                                String content = FileUtils.readFileToString(htmlFile, "UTF-8");
                                // Only the first occurrence of each tag is used.
                                int bodyTagIndex = content.indexOf(bodyTag);
                                int divTagIndex = content.indexOf(divTag);
                                // 没有找到插入位置时不改写文件
                                if (bodyTagIndex < 0 || divTagIndex < 0) {
                                    getLog().error("     html文件中没有找到插入位置：" + fileName);
                                    // A page lacking either tag is left untouched and also gets no
                                    // tree entry.
                                    continue;
                                }
                                // Example: "<body X>old<div id='write' …" becomes "<body X" + CRLF
                                // + snippet + CRLF + "<div id='write' …", because the text between
                                // the two matches, including ">old", is dropped.
                                String firstStr = content.substring(0, bodyTagIndex + bodyTag.length());
                                String lastStr = content.substring(divTagIndex);
                                if (force) {
                                    // 插入VLOOK插件代码
                                    FileUtils.writeStringToFile(htmlFile,
                                        firstStr + "\r\n" + insertStr + "\r\n" + lastStr, "UTF-8");
                                    getLog().info("       update success!");
                                } else {
                                    boolean exist = content.contains(vlookTag);
                                    if (!exist) {
                                        // 插入VLOOK插件代码
                                        FileUtils.writeStringToFile(htmlFile,
                                            firstStr + "\r\n" + insertStr + "\r\n" + lastStr, "UTF-8");
                                        getLog().info("       插入代码完成：" + fileName);
                                    } else {
                                        getLog().info("       已经有代码，忽略：" + fileName);
                                    }
                                }

                                // 生成js树
                                if (r == 0) {
                                    sb.append(" {");
                                } else {
                                    sb.append(" ,{");
                                }
                                r++;
                                String path3 = path2 + fileName;
                                sb.append("title: '<a href=\"" + path3 + "\">" + fileName + "</a>"
                                    + "'}\r\n");
                            } catch (Exception e) {
                                e.printStackTrace();
                                getLog().error("     读取html文件失败！");
                            }

                        }
                    }
                }
                // Closes the module's children array and object; the next line does the same for
                // the category.
                sb.append("]}\r\n");
            }
            sb.append("]}\r\n");
        }

        sb.append("]");

        // 生成目录文件
        File toc = FileUtils.getFile(resourcesDir, "toc.html");
        try {
            String content = FileUtils.readFileToString(toc, "UTF-8");
            // The first "[]" in the template is the placeholder; its two characters are cut out
            // and the generated array goes in their place.
            int m = content.indexOf("[]");
            // Without a placeholder, no toc.html is written and nothing is logged.
            if (m > -1) {
                // 插入js代码
                String firstStr = content.substring(0, m);
                String lastStr = content.substring(m + 2);
                // The template under resources stays unchanged; the filled copy goes into the
                // static directory.
                File stagedToc = FileUtils.getFile(staticDir, "toc.html");
                FileUtils.writeStringToFile(stagedToc, firstStr + sb.toString() + lastStr, "UTF-8");
            }
        } catch (IOException e) {
            throw new MojoExecutionException(e.toString(), e);
        }
    }

}
