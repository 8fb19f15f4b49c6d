// Stand-in for com.deishelon:roundedbottomsheet (not served here): a bottom sheet dialog fragment
// (the library only adds rounded top corners to its background).
package com.deishelon.roundedbottomsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class RoundedBottomSheetDialogFragment : BottomSheetDialogFragment()
