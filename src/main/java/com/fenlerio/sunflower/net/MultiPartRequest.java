/*
 * Contract for a request that gathers named file lists and named string fields, which are read
 * back as maps keyed by parameter name.
 */
package com.fenlerio.sunflower.net;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface MultiPartRequest {
	
	public void addFileUpload(String param, List<File> file);
	public void addStringUpload(String param, String content);
	public Map<String, List<File>> getFileUploads();
	public Map<String, String> getStringUploads();

}
