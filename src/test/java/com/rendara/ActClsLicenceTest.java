/*
 * Covers the case where the licence server refuses login. A FakeFtpServer listens on port 21 for
 * user upload. The init task is then expected to report act false with code 403 and the server's
 * message, followed by two feedback reports. Exactly one non-empty file named
 * APPID-…-dream_log.txt must appear in the FTP root.
 */
package com.rendara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rendara.utils.AppAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileSystemEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Needs -Djdk.net.hosts.file pointing ftp.logs.example at loopback (src/test/resources/com/rendara/hosts). */
@RunWith(RobolectricTestRunner.class)
public class ActClsLicenceTest extends ActClsTestBase {

    @Test
    public void refusedLoginShowsTipsAndUploadsLog() throws Exception {
        FakeFtpServer ftp = new FakeFtpServer();
        ftp.setServerControlPort(21);
        ftp.addUserAccount(new UserAccount("upload", "YOUR_FTP_PASSWORD", "/"));
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        fs.add(new DirectoryEntry("/"));
        ftp.setFileSystem(fs);
        ftp.start();
        try {
            init(0);
            AppAdapter.getInstance().saveStr(ctx.getString(R.string.ping_host), "127.0.0.1");
            actCls.startInitTask(ctx);
            String act = next();
            // The 403 and message come from MarketServer refusing login methods; the trailing -200
            // is not part of the server's msg and is added when the report is formed.
            assertTrue(act, act.startsWith("act false ") && act.contains("Code: 403\n")
                    && act.contains("licence refused by the stand-in server-200"));
            assertFalse(actCls.isLoginOK());
            assertEquals("feedback " + ctx.getString(R.string.feedback_start_tips), next());
            assertEquals("feedback " + ctx.getString(R.string.feedback) + " " + ctx.getString(R.string.feedback_ok), next());
            List<FileSystemEntry> files = fs.listFiles("/");
            assertEquals(1, files.size());
            assertTrue(files.get(0).getName(), files.get(0).getName().startsWith("APPID-") && files.get(0).getName().endsWith("-dream_log.txt"));
            assertTrue(files.get(0).getSize() > 0);
        } finally {
            // Stopped in finally so port 21 is freed even when an assertion fails.
            ftp.stop();
        }
    }
}
