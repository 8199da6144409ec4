/*
 * Runs HostEditor.main twice on a hosts file written at the path built from windir and checks what
 * each run appends.
 */
package net.garvolor.y9;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

class HostEditorTest {

    @Test
    void appendsOnlyMissingEntries() throws Exception {
        // Surefire sets windir to a folder under target/, as HostEditor names the file
        File hosts = new File(System.getenv("windir") + "\\system32\\drivers\\etc\\hosts");
        hosts.getParentFile().mkdirs();
        // The commented staging line does not count as present, and the old-staging line has
        // another address, so the staging entry is appended; portal.example is already there and
        // is not added again.
        String before = "127.0.0.1 localhost\n# 10.169.165.38 staging-portal.example\n10.169.165.40 old-staging-portal.example\n10.169.17.1 portal.example\n";
        FileUtils.writeStringToFile(hosts, before, StandardCharsets.UTF_8);
        String eol = System.lineSeparator();

        HostEditor.main(new String[0]);
        assertEquals(before + eol + "10.169.165.38 staging-portal.example" + eol, FileUtils.readFileToString(hosts, StandardCharsets.UTF_8));

        HostEditor.main(new String[0]);
        // The second run finds the entry and appends just a bare line separator.
        assertEquals(before + eol + "10.169.165.38 staging-portal.example" + eol + eol, FileUtils.readFileToString(hosts, StandardCharsets.UTF_8));
    }
}
