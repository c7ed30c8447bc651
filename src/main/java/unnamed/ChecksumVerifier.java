/*
 * Verifies checksum listing files on a background thread. Each given file is read line by line as
 * "name checksum" entries. Each named file is resolved in the listing's folder, its checksum is
 * computed and compared, and the outcome is appended to one progress dialog shared by all
 * listings. After each listing it appends a totals line and marks the dialog finished as passed or
 * failed. A user cancel stops both the line loop and the outer listing loop.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import resources.bundle.StringUtil;

final class ChecksumVerifier extends Thread {	
	private List files = null;
	
	public ChecksumVerifier(FileListModel fileList, List files) {
		this.files = files;
	}
	
	@Override
	public final void run() {
		// One calculator is reused for every entry and is linked to the dialog for progress before
		// any entry is checked.
		CrcCalculator crc = new CrcCalculatorImpl();
		crc.setFormat("hexup");
		
		ProgressDialog md5Dialog = new ProgressDialog(AppContext.getAppWindow().getFrame(), StringUtil.tran("Verify CRC Checksums"), StringUtil.tran("Verifying CRC for"));
		md5Dialog.setDetailsVisible(true, true);
		md5Dialog.setVisible(true);
		crc.progressListener = md5Dialog;		
		
		for(int i = 0; i < files.size(); i++) {
			// LineNumberReader reads text lines
			LineNumberReader reader = null;
			try {
				RemoteFile file = (RemoteFile)files.get(i);
				RemoteFile parent = file.getParent();
				
				if (parent == null) {
					AppContext.getAppWindow().getMessages(null).showMessage("Cannot find the parent dir for " + file.getName());
					continue;
				}
				
				String line = null;
				RemoteFile fileToVerify = null;				
				// counters are kept per checksum file
				int okCount = 0;
				int fileCount = 0;
				int crcErrorCount = 0;
				int ioErrorCount = 0;
				int notExistErrorCount = 0;
				
				// A listing that cannot be opened is skipped without any message; the finally
				// block still runs with reader null.
				try {
				reader = new LineNumberReader(
						new InputStreamReader(file.openInputStream(), GlobalOptions.getInstance().getViewEncoding()));					
				} catch(FileNotFoundException e1) {
					continue;
				}
				
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// ; for comments					
					if (line.startsWith(";")) {
						continue;
					}
					
					try {						
						// find the space to the left of checksum						
						int startPos = line.lastIndexOf(' ');
						
						// if not found a file name
						if (startPos <= 0) {
							continue;
						}
						
						// extract file name and checksum						
						String fileName = line.substring(0, startPos);
						// Splitting on the last space lets names contain spaces: "my file.iso
						// 1A2B3C4D" gives name "my file.iso" and checksum "1A2B3C4D". Lines that
						// are empty or have no space get index -1 and were skipped above.
						String md5Expected = line.substring(startPos + 1);	
																					
						fileToVerify = RemoteFile.resolve(parent, fileName);
						
						// Missing files count as not-exist errors but not toward fileCount, so the
						// ok ratio covers only files that were actually checked.
						if (fileToVerify == null || !fileToVerify.exists()) {
							notExistErrorCount++;
							continue;
						}

						fileCount++;

						// compute checksum for the current file
						crc.computeChecksum(fileToVerify, true);					
						String md5Actual = crc.getChecksum();
						
						// The comparison ignores case, so the listing's checksum may be written in
						// either case.
						if (md5Actual.equalsIgnoreCase(md5Expected)) {
							okCount++;
							md5Dialog.appendMessage(StringUtil.tran("ok") + " " + fileToVerify.getDisplayName());							
						} else {
							//error
							crcErrorCount ++;
							md5Dialog.appendMessage(StringUtil.tran("Error") + " " + fileToVerify.getDisplayName());							
						}
					}catch (IOException e) {
						// fileToVerify holds the last file resolved in this listing, so the error
						// line names it when one exists.
						ioErrorCount++;									
						if (fileToVerify != null) {
							md5Dialog.appendMessage(StringUtil.tran("Error") + " " + fileToVerify.getDisplayName());														
						}
						continue;
					}catch (UserCanceledException e) {
						AppContext.getAppWindow().getMessages(null).showMessage(StringUtil.tran("User canceled"));
						// Setting i past the end stops the outer loop after this listing's totals
						// are appended and its reader is closed.
						i = files.size();
						break;
					}
				}			
				
				md5Dialog.appendMessage(" ");
				md5Dialog.appendMessage(StringUtil.tran("ok") + " " + okCount + "/" + fileCount + 
							", " + StringUtil.tran("Error") + " " + (ioErrorCount + notExistErrorCount + crcErrorCount) + " " + 
							"(" + StringUtil.tran("CRC Error") + " " + crcErrorCount + ", " + StringUtil.tran(
							"IO Error") + " " + ioErrorCount + ", " + StringUtil.tran("File Not Exist Error") + " " + notExistErrorCount + ")");
				// An error of any of the three kinds marks the dialog finished as failed. For
				// example, 9 matches and 1 missing file give "ok 9/9, Error 1 (CRC Error 0, IO
				// Error 0, File Not Exist Error 1)" and a failed finish.
				if (ioErrorCount + notExistErrorCount + crcErrorCount > 0) {
					md5Dialog.showFinished(false);
				} else {	
					md5Dialog.showFinished(true);
				}
					
			}catch (IOException e) {
				// A read failure on the listing itself ends only that listing, and its totals line
				// is not appended.
				AppContext.getAppWindow().getMessages(null).showMessage(e.getMessage());
				FileListModel.LOG.error(e.getMessage());
			}finally {
				if (reader != null) {
					try {
						reader.close();
					} catch(IOException e) { }
				}
			}
		}
	}
}
