/*
 * Stand-in for the SIP engine's SWIG error handle. The maker's native engine can't be had here;
 * this opaque type only lets the app's calls compile and run.
 */
package vx.plt;

public class SWIGTYPE_p__VX_ERROR {
}
