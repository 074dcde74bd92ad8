/*
 * Keeps the app's settings in a shared map, stored as one encrypted object in settings.conf in the
 * internal cache folder, and copies them into boolean and float fields of the starter service.
 * _process_globals must run first, because it creates the map and sets the key that both reading
 * and writing use. Saving fills the map from its arguments, writes the file and then reloads it.
 * Loading creates the file with default values when it is missing or empty. A helper also writes a
 * list to a text file once.
 */
package com.obmetra.of.stories;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;

import b4a.example.dateutils;

public class global {

/**
 * Shared instance whose module references _loadsettings reads; its _starter field must be set
 * before settings are loaded.
 */
private static global mostCurrent = new global();
/**
 * Holds the current settings; each read of the file replaces it with a new wrapper.
 */
public static Map _settingsmap = null;
/**
 * Both the encrypted write and the encrypted read use this key, so a file can only be read back
 * with the same value.
 */
public static String _encryptionkey = "";
public Common __c = null;
public dateutils _dateutils = null;
public main _main = null;
public home _home = null;
public starter _starter = null;
public func _func = null;
public adapthtml _adapthtml = null;
public downloadservice _downloadservice = null;
public httputils2service _httputils2service = null;
public httputils2service1 _httputils2service1 = null;

/**
 * A code module has no instance object, so this call always fails.
 */
public static Object getObject() {
    throw new RuntimeException("Code module does not support this method.");}

// Reads the settings file and copies its values into the starter service.
public static String _loadsettings(BA ba) throws Exception {
// Clears any earlier values before the file contents replace the map.
_settingsmap.Initialize();
_loadsettingsfile(ba,anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"settings.conf");
// Only a stored Boolean true counts as true. A missing key falls back to the given default, and
// any other value, such as a string, gives false.
if (_settingsmap.GetDefault((Object)("SoundActive"),(Object)(true)).equals(true)) { 
mostCurrent._starter._soundactive = true;
 }else {
mostCurrent._starter._soundactive = false;
 };
if (_settingsmap.GetDefault((Object)("TextActive"),(Object)(false)).equals(true)) { 
mostCurrent._starter._textactive = true;
 }else {
mostCurrent._starter._textactive = false;
 };
if (_settingsmap.GetDefault((Object)("AutoPlay"),(Object)(true)).equals(true)) { 
mostCurrent._starter._autoplay = true;
 }else {
mostCurrent._starter._autoplay = false;
 };
// The stored number is turned into a float, so a missing MusicVol gives 0.1 and a stored 0.5 gives
// 0.5f.
mostCurrent._starter._musicvol = (float)(BA.ObjectToNumber(_settingsmap.GetDefault((Object)("MusicVol"),(Object)(0.1))));
mostCurrent._starter._narratorvol = (float)(BA.ObjectToNumber(_settingsmap.GetDefault((Object)("NarratorVol"),(Object)(0.9))));
if (_settingsmap.GetDefault((Object)("TipsEnabled"),(Object)(true)).equals(true)) { 
mostCurrent._starter._tipsenabled = true;
 }else {
mostCurrent._starter._tipsenabled = false;
 };
if (_settingsmap.GetDefault((Object)("Tips1Enabled"),(Object)(true)).equals(true)) { 
mostCurrent._starter._tips1enabled = true;
 }else {
mostCurrent._starter._tips1enabled = false;
 };
if (_settingsmap.GetDefault((Object)("Tips2Enabled"),(Object)(true)).equals(true)) { 
mostCurrent._starter._tips2enabled = true;
 }else {
mostCurrent._starter._tips2enabled = false;
 };
return "";
}

public static String _loadsettingsfile(BA ba,String _dirname,String _filename) throws Exception {
RandomAccessFile RAF = null;
// An empty folder or file name skips all work and leaves the map as it was.
if ((_dirname.equals("")==anywheresoftware.b4a.keywords.Common.False) && (_filename.equals("")==anywheresoftware.b4a.keywords.Common.False)) { 
RAF = new RandomAccessFile();
RAF.Initialize(_dirname,_filename,anywheresoftware.b4a.keywords.Common.False);
// An empty or missing file is replaced by one holding the default settings.
if (anywheresoftware.b4a.keywords.Common.File.Size(_dirname,_filename)==0 || anywheresoftware.b4a.keywords.Common.File.Exists(_dirname,_filename)==anywheresoftware.b4a.keywords.Common.False) { 
_settingsmap.Initialize();
_settingsmap.Put((Object)("SoundActive"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_settingsmap.Put((Object)("TextActive"),(Object)(anywheresoftware.b4a.keywords.Common.False));
_settingsmap.Put((Object)("AutoPlay"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_settingsmap.Put((Object)("MusicVol"),(Object)(0.1));
_settingsmap.Put((Object)("NarratorVol"),(Object)(0.9));
_settingsmap.Put((Object)("TipsEnabled"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_settingsmap.Put((Object)("Tips1Enabled"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_settingsmap.Put((Object)("Tips2Enabled"),(Object)(anywheresoftware.b4a.keywords.Common.True));
_savesettingsfile(ba,anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"settings.conf");
 };
try {
// Reads the object from the current position of the handle opened above, which is the start of the
// file, and wraps the java.util.Map it yields.
_settingsmap = (Map)(AbsObjectWrapper.ConvertToWrapper(new Map(),(java.util.Map)(RAF.ReadEncryptedObject(_encryptionkey,RAF.CurrentPosition))));
} finally {
RAF.Close();
}
 };
return "";
}

public static String _process_globals() throws Exception {
// Must run before any load or save, because those call methods on this map.
_settingsmap = new Map();
_encryptionkey = main.decodeString(new byte[]{},549550);
return "";
}

public static String _savesettingsfile(BA ba,String _dirname,String _filename) throws Exception {
RandomAccessFile RAF = null;
if ((_dirname.equals("")==anywheresoftware.b4a.keywords.Common.False) && (_filename.equals("")==anywheresoftware.b4a.keywords.Common.False)) { 
RAF = new RandomAccessFile();
RAF.Initialize(_dirname,_filename,anywheresoftware.b4a.keywords.Common.False);
// Writes the whole map at the start position of a newly opened file handle.
RAF.WriteEncryptedObject(_settingsmap.getObject(),_encryptionkey,RAF.CurrentPosition);
RAF.Close();
 };
return "";
}

// Stores the given settings, writes them to the file and reloads them.
public static String _savesettings(BA ba,boolean _snd,boolean _txt,boolean _auto,float _vol,float _nar,boolean _tip,boolean _tip1,boolean _tip2) throws Exception {
_settingsmap.Initialize();
_settingsmap.Put((Object)("SoundActive"),(Object)(_snd));
_settingsmap.Put((Object)("TextActive"),(Object)(_txt));
_settingsmap.Put((Object)("AutoPlay"),(Object)(_auto));
_settingsmap.Put((Object)("MusicVol"),(Object)(_vol));
_settingsmap.Put((Object)("NarratorVol"),(Object)(_nar));
_settingsmap.Put((Object)("TipsEnabled"),(Object)(_tip));
_settingsmap.Put((Object)("Tips1Enabled"),(Object)(_tip1));
_settingsmap.Put((Object)("Tips2Enabled"),(Object)(_tip2));
_savesettingsfile(ba,anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),"settings.conf");
// Reloading reads the file back instead of copying the arguments, so the starter fields match the
// saved data.
_loadsettings(ba);
return "";
}

// Writes the list to the file only if the file does not exist yet.
public static String _writelisttotextfile(BA ba,String _filename,List _list) throws Exception {
File.TextWriterWrapper _writer = null;
if (anywheresoftware.b4a.keywords.Common.File.Exists(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename)==anywheresoftware.b4a.keywords.Common.False) { 
_writer = new File.TextWriterWrapper();
// The append flag does not touch any existing content here, because this line runs only when the
// file is absent.
_writer.Initialize((java.io.OutputStream)(anywheresoftware.b4a.keywords.Common.File.OpenOutput(anywheresoftware.b4a.keywords.Common.File.getDirInternalCache(),_filename,anywheresoftware.b4a.keywords.Common.True).getObject()));
_writer.WriteList(_list);
_writer.Close();
 };
return "";
}
}
