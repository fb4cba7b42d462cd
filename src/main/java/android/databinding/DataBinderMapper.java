/*
 * Maps data binding layouts to their generated binding classes. getLayoutId turns a view tag
 * string into a layout resource id. getDataBinder turns such an id and an inflated root view into
 * the matching binding object, and convertBrIdToString turns a numeric bindable-property id into
 * its name. The class keeps no state of its own, and unknown input yields null or 0 rather than an
 * exception. Both getDataBinder and getLayoutId cover the same twenty-two layouts, so a layout
 * added to or removed from one lookup must also change in the other.
 */
package android.databinding;

import android.view.View;

import com.fenvobex.coloringbooks.databinding.ActivityColoring2Binding;
import com.fenvobex.coloringbooks.databinding.ActivityColoringBinding;
import com.fenvobex.coloringbooks.databinding.ActivityMainBinding;
import com.fenvobex.coloringbooks.databinding.ActivityShare2Binding;
import com.fenvobex.coloringbooks.databinding.ActivityShareBinding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker10Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker1Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker2Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker3Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker4Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker5Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker6Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker7Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker8Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColorPicker9Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColoring2Binding;
import com.fenvobex.coloringbooks.databinding.FragmentColoringBinding;
import com.fenvobex.coloringbooks.databinding.FragmentMainBinding;
import com.fenvobex.coloringbooks.databinding.FragmentShare2Binding;
import com.fenvobex.coloringbooks.databinding.FragmentShareBinding;
import com.fenvobex.coloringbooks.databinding.LayoutBottomLeftHandBinding;
import com.fenvobex.coloringbooks.databinding.LayoutBottomRightHandBinding;

/**
 * Package-private, so only code in android.databinding can create or call it; the constructor
 * takes no arguments and sets nothing.
 */
class DataBinderMapper  {
    final static int TARGET_MIN_SDK = 19;
    public DataBinderMapper() {
    }

    /**
     * Picks the generated binding class by layout resource id and calls its static bind with the
     * root view and the component, returning what that bind produces. Case labels must be
     * compile-time constants, so this switch compiles only while the R.layout fields are
     * constants. An id that is not listed falls to the default and yields null, and that includes
     * 0 from getLayoutId for an unknown tag. Callers must therefore handle a null binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        ViewDataBinding result;
        // For example, a view inflated from fragment_main arrives with layoutId
        // R.layout.fragment_main and comes back as a FragmentMainBinding.
        switch(layoutId) {
        case com.fenvobex.coloringbooks.R.layout.activity_coloring:
            result = ActivityColoringBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.activity_coloring2:
            result = ActivityColoring2Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.activity_main:
            result = ActivityMainBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.activity_share:
            result = ActivityShareBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.activity_share2:
            result = ActivityShare2Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_1:
            result = FragmentColorPicker1Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_10:
            result = FragmentColorPicker10Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_2:
            result = FragmentColorPicker2Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_3:
            result = FragmentColorPicker3Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_4:
            result = FragmentColorPicker4Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_5:
            result = FragmentColorPicker5Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_6:
            result = FragmentColorPicker6Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_7:
            result = FragmentColorPicker7Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_8:
            result = FragmentColorPicker8Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_color_picker_9:
            result = FragmentColorPicker9Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_coloring:
            result = FragmentColoringBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_coloring2:
            result = FragmentColoring2Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_main:
            result = FragmentMainBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_share:
            result = FragmentShareBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.fragment_share2:
            result = FragmentShare2Binding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.layout_bottom_left_hand:
            result = LayoutBottomLeftHandBinding.bind(view, bindingComponent);
            break;
        case com.fenvobex.coloringbooks.R.layout.layout_bottom_right_hand:
            result = LayoutBottomRightHandBinding.bind(view, bindingComponent);
            break;
        // Reached for any id outside the twenty-two layouts; no exception is thrown here.
        default:
            result = null;
        }
        return result;
    }

    /**
     * Always returns null, whatever views or id are passed, so a caller using this multi-view
     * overload gets no binding for any layout.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
            return null;
    }

    /**
     * Resolves a view tag to a layout id in two steps. It switches on the tag's hashCode to reach
     * at most one candidate, then confirms with equals, because different strings can share a
     * hash. Each case constant is the hash of the single string tested inside it. For example,
     * "layout/fragment_main_0" reaches its case, passes equals and returns R.layout.fragment_main,
     * while "layout/fragment_main_1" ends at the final return 0.
     */
    int getLayoutId(String tag) {
        // Checked first because calling hashCode on a null tag would throw a NullPointerException.
        if (tag == null) {
            return 0;
        }
        final int code = tag.hashCode();
        // Every accepted tag has the form layout/, then the layout name, then _0. A tag with
        // another prefix or suffix is not recognised, even if it names one of these layouts.
        switch(code) {
            case -1874515846: {
                if(tag.equals("layout/fragment_coloring_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_coloring;
                }
                // Leaving with break rather than returning keeps a hash collision from counting as
                // a match; control then reaches the shared return 0.
                break;
            }
            case -1530822993: {
                if(tag.equals("layout/activity_share2_0")) {
                    return com.fenvobex.coloringbooks.R.layout.activity_share2;
                }
                break;
            }
            case -985887980: {
                if(tag.equals("layout/fragment_main_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_main;
                }
                break;
            }
            case -655366124: {
                if(tag.equals("layout/layout_bottom_left_hand_0")) {
                    return com.fenvobex.coloringbooks.R.layout.layout_bottom_left_hand;
                }
                break;
            }
            case -427837925: {
                if(tag.equals("layout/fragment_color_picker_10_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_10;
                }
                break;
            }
            case 423753077: {
                if(tag.equals("layout/activity_main_0")) {
                    return com.fenvobex.coloringbooks.R.layout.activity_main;
                }
                break;
            }
            case 725440806: {
                if(tag.equals("layout/fragment_share_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_share;
                }
                break;
            }
            case 886864475: {
                if(tag.equals("layout/activity_coloring_0")) {
                    return com.fenvobex.coloringbooks.R.layout.activity_coloring;
                }
                break;
            }
            case 1013786766: {
                if(tag.equals("layout/fragment_share2_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_share2;
                }
                break;
            }
            case 1474640613: {
                if(tag.equals("layout/activity_share_0")) {
                    return com.fenvobex.coloringbooks.R.layout.activity_share;
                }
                break;
            }
            case 1722953209: {
                if(tag.equals("layout/activity_coloring2_0")) {
                    return com.fenvobex.coloringbooks.R.layout.activity_coloring2;
                }
                break;
            }
            case 2019509178: {
                if(tag.equals("layout/fragment_coloring2_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_coloring2;
                }
                break;
            }
            case 2064410167: {
                if(tag.equals("layout/fragment_color_picker_1_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_1;
                }
                break;
            }
            case 2064411128: {
                if(tag.equals("layout/fragment_color_picker_2_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_2;
                }
                break;
            }
            case 2064412089: {
                if(tag.equals("layout/fragment_color_picker_3_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_3;
                }
                break;
            }
            case 2064413050: {
                if(tag.equals("layout/fragment_color_picker_4_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_4;
                }
                break;
            }
            case 2064414011: {
                if(tag.equals("layout/fragment_color_picker_5_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_5;
                }
                break;
            }
            case 2064414972: {
                if(tag.equals("layout/fragment_color_picker_6_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_6;
                }
                break;
            }
            case 2064415933: {
                if(tag.equals("layout/fragment_color_picker_7_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_7;
                }
                break;
            }
            case 2064416894: {
                if(tag.equals("layout/fragment_color_picker_8_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_8;
                }
                break;
            }
            case 2064417855: {
                if(tag.equals("layout/fragment_color_picker_9_0")) {
                    return com.fenvobex.coloringbooks.R.layout.fragment_color_picker_9;
                }
                break;
            }
            case 2088631015: {
                if(tag.equals("layout/layout_bottom_right_hand_0")) {
                    return com.fenvobex.coloringbooks.R.layout.layout_bottom_right_hand;
                }
                break;
            }
        }
        // Shared fallback for a tag that is non-null but not one of the known strings. It gives
        // the same 0 that getDataBinder treats as no layout.
        return 0;
    }

    /**
     * Indexes InnerBrLookup.sKeys by id; the range check turns any id outside the array into null
     * instead of an ArrayIndexOutOfBoundsException. With the single key present, id 0 gives
     * "_all", and every other id, negative or positive, gives null.
     */
    String convertBrIdToString(int localId) {
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            return InnerBrLookup.sKeys[localId];
        }
        return null;
    }

    /**
     * Holds property names in id order, so a name's index in sKeys is the id convertBrIdToString
     * accepts; it has one entry, at index 0.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[] {
            "_all"};
    }
}
