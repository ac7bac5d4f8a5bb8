/*
 * A one-method callback interface with a no-argument hook for implementers.
 */
package hk.evdero.www.interfaces

interface OnActivityDestroyListener {
    fun onActivityDestroy()
}
