package flm.b4a.unarchiver7z;

import android.content.res.AssetManager;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import com.hzy.lib7z.ExtractCallback;
import com.hzy.lib7z.Z7Extractor;

/**
 * Class
 * UnArchiver
 * 
 * UnArchiver is a static library created to unpack 7z archives.
 * 
 * @version 1.00
 */
@BA.Author("Sample Author, Other Author, Third Author")
@BA.ShortName("UnArchiver7z")
@BA.Version(1.0F)
public class UnArchiver {
	
	@BA.ShortName("UnArc7zEntry")
	public static class UnArc7zEntry {
		String _FileName, _Date;
		boolean _IsDir;
		long _UncompressedSize;
		
		UnArc7zEntry(String FileName, Long UncSize, String Date, boolean IsDir){
			_Date=Date;
			_FileName=FileName;
			_IsDir=IsDir;
			// A null UncSize would throw when it is unboxed here.
			_UncompressedSize=UncSize;
		}
		
		public String getDateTime() {
			return _Date;
		}
		public String getFileName() {
			return _FileName;
		}
		public boolean getIsDirectory() {
			return _IsDir;
		}
		public long getUncompressedSize() {
			return _UncompressedSize;
		}
	}


    /**
     * @param ba BA instance needed to raise an event...
     * @param ArchivePath Full path for 7z archive to be analyzed
     * @param EventPrefix Sub name used for events
     * @return a B4A "List" object containing UnArc7zEntries for every "file" in the archive, or null on failure
     */
	public static final List List(BA ba, String ArchivePath, String EventPrefix) {
		List result = new List();
		// This final alias lets the callback reach the list, because result itself is reassigned
		// to null below.
		final List list = result;
		// Event names are built from the lowercased prefix, using B4A's culture.
		String evtPrefix=EventPrefix.toLowerCase(BA.cul);
	
		ExtractCallback Callback=new ExtractCallback() {
			
			@Override
			public void onStart() {
				list.Initialize();
			}
			
			@Override
			public void onProgress(String name, long size,
					String date, boolean isDir) {
				UnArc7zEntry EntryInfo=new UnArc7zEntry(name, size, date, isDir);
				list.Add(EntryInfo);
			}

			@Override
			public void onSucceed() {
				// An error code of 0 with a null message means success.
				ba.raiseEvent(this, evtPrefix+"_result", 0, null);
			}

			@Override
			public void onError(int errorCode,
					String message) {
				ba.raiseEvent(this, evtPrefix+"_result", errorCode, message);
			}
		};
		
		// On failure the caller gets null, even though entries may already have been added to the
		// list; the _result event may also have reported the error code.
		if (!Z7Extractor.listFile(ArchivePath, Callback)) result=null;
		return result;
	}

	private static final ExtractCallback getCallback(final BA ba, String EventPrefix) {
		final String evtPrefix=EventPrefix.toLowerCase(BA.cul);
		final String evtProgression=evtPrefix+"_progression";
		
		ExtractCallback Callback=new ExtractCallback() {
			float PercentDone;
			int NbFichiers, CptFichiers;

			@Override
			public void onStart() {
				CptFichiers = 0;
				PercentDone = 0;
			}
			@Override
			public void onGetFileNum(int fileNum) {
				NbFichiers=fileNum;
			}
			@Override
			public void onProgress(String name, long size,
					String date, boolean isDir) {
				CptFichiers++;
				// Float division never throws: if onGetFileNum has not run yet, NbFichiers is 0
				// and the percentage is Infinity. With a count of 12, the 3rd entry gives 100*3/12
				// = 25.0.
				PercentDone=(100f*CptFichiers)/NbFichiers;
				ba.raiseEvent(this, evtProgression, name, size, PercentDone);
			}
			@Override
			public void onSucceed() {
				ba.raiseEvent(this, evtPrefix+"_result", 0, null);
			}
			@Override
			public void onError(int errorCode, String message) {
				ba.raiseEvent(this, evtPrefix+"_result", errorCode, message);
			}
		};
		return Callback;
	}

    /**
     * @param ba BA instance needed to raise an event...
     * @param ArchivePath Full path for the archive to be extracted
     * @param DestinationPath Full path to extracting directory
     * @param EventPrefix Sub name used for events
     * @return extracting success flag
     */
	public static final boolean Extract(final BA ba, String ArchivePath,
			String DestinationPath, String EventPrefix
			) {
				
		// Each call builds a new callback, so file counters are never shared between extractions.
		return Z7Extractor.extractFile(ArchivePath, DestinationPath,
				getCallback(ba, EventPrefix));
	}

    /**
     * @param ba BA instance needed to raise an event...
     * @param ArchiveName Name of the archive in the application assets
     * @param DestinationPath Full path to extracting directory
     * @param EventPrefix Sub name used for events
     * @return extracting success flag
     */
	public static final boolean ExtractFromAssets(final BA ba, String ArchiveName,
			String DestinationPath, String EventPrefix
			) {
				
		AssetManager am = BA.applicationContext.getAssets();
		return Z7Extractor.extractAsset(am, ArchiveName, DestinationPath,
				getCallback(ba, EventPrefix));
	}

}
