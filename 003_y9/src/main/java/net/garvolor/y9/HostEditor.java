package net.garvolor.y9;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class HostEditor {

    public static void main(String[] args) throws IOException {
        String HOST_FILE_NAME = System.getenv("windir") + "\\system32\\drivers\\etc\\hosts";
        String SPLITTER = " ";
        //把以下ip和域名的对应加入hosts文件
        List<String> hosts = Arrays.asList("10.169.17.1:portal.example", "10.169.165.38:staging-portal.example");
        List<String> hostLines = FileUtils.readLines(new File(HOST_FILE_NAME), "UTF-8");
        List<String> list = new ArrayList<>();
        // The blank first element writes a line break before the new entries so they never join a
        // last line that lacks one; it is appended on every run, even when nothing else is.
        list.add("");
        for (String host : hosts) {
            String[] hostParts = host.split(":");
            // Entries without exactly one colon are skipped.
            if (hostParts.length == 2) {
                boolean isExist = false;
                String ip = hostParts[0];
                String domain = hostParts[1];
                for (String hostLine : hostLines) {
                    if (!StringUtils.isEmpty(hostLine) && !hostLine.trim().startsWith("#")) {
                        // The domain must stand as a whole name on the line; with a different IP it
                        // still counts as present.
                        if (Arrays.asList(hostLine.trim().split("\\s+")).contains(domain)) {
                            isExist = true;
                            break;
                        }
                    }
                }
                if (!isExist) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(ip).append(SPLITTER).append(domain);
                    list.add(sb.toString());
                }
            }
        }
        // Appends to the file rather than overwriting it.
        FileUtils.writeLines(new File(HOST_FILE_NAME), list, true);
    }
}
