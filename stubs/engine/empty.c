/* Stand-in for the FMOD native libraries (libfmodex.so, libfmodevent.so): empty, FMODAudioDevice is a Java stand-in. */
