/*
 * Stand-in for the live room's native libraries (ivpmedia, rtmpwrapper, SDL, ivpplayer), which
 * cannot be had here. The build compiles this file into each of the four as an empty shared object
 * so that System.loadLibrary finds them; the Java stand-ins in stubs/ do the work.
 */
int ivp_stub_loaded(void)
{
	return 1;
}
