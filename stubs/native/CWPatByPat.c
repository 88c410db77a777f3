/*
 * Stand-in for the native library CWPatByPat that NuoApplication.initListenSpeak loads with
 * System.loadLibrary. The app declares no native method of its own in it, so the library only
 * has to exist on java.library.path.
 */
