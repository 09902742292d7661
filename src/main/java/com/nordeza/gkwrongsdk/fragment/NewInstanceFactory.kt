/*
 * Acts as a function that builds a new UploadContentFragment on each call.
 */
package com.nordeza.gkwrongsdk.fragment

internal object NewInstanceFactory : () -> UploadContentFragment {
    override fun invoke(): UploadContentFragment {

        return UploadContentFragment()
    }
}
