/*
 * Base typed by a ViewBinding and a data type, built over SlimViewOps with a null holder.
 */
package viewholder;

import androidx.viewbinding.ViewBinding;

public class BindingViewHolder2<BINDING extends ViewBinding, DATA> extends SlimViewOps {


    protected BindingViewHolder2() {
        super(null);
    }

}
