/*
 * Picks a row layout and a binder for each data item by the item's class. Registration appends to
 * three parallel lists, so a view type is simply the registration index. The same index finds the
 * layout in onCreateViewHolder and the injector in onBindViewHolder. Replacing data through
 * updateData or its aliases refreshes every row. Binding hands the item and a SlimViewOps made
 * from the holder to the chosen injector.
 */
package com.fentalor.stock.views.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import viewholder.SlimViewOps;

/**
 * A RecyclerView adapter whose rows are chosen by the class of each data item: every registered
 * class has a layout and an injector that binds the item to it. Callers use it under two sets of
 * names (create/register/attachTo/updateData and bind/bindView/attach/setData).
 */
public class SlimAdapter extends RecyclerView.Adapter<SlimViewHolder<?>> {

    /**
     * Index i of types, layouts and injectors belongs to one registration; only add writes them,
     * keeping the three lists the same length.
     */
    private final List<Class<?>> types = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private final List<SlimInjector<?>> injectors = new ArrayList<>();
    private List<Object> data = new ArrayList<>();

    protected SlimAdapter() {
    }

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /**
     * Any reflective failure, such as no no-argument constructor, one that can't be accessed or
     * one that throws, comes back as IllegalArgumentException.
     */
    public static <T extends SlimAdapter> T create(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The item class is read from the injector's type argument; an injector without one (a lambda)
     * takes every item.
     */
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        Class<?> type = Object.class;
        // Only the interfaces the injector's own class declares are read. An anonymous
        // SlimInjector<String> gives String, SlimInjector<List<String>> gives List, and a type
        // variable leaves Object.
        for (Type t : injector.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == SlimInjector.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    type = (Class<?>) arg;
                }
            }
        }
        return add(layoutRes, type, injector);
    }

    /**
     * Takes the class as given, for lambdas or injectors whose type argument can't be read.
     */
    public <T> SlimAdapter register(int layoutRes, Class<T> clazz, SlimInjector<T> injector) {
        return add(layoutRes, clazz, injector);
    }

    private SlimAdapter add(int layoutRes, Class<?> clazz, SlimInjector<?> injector) {
        types.add(clazz);
        layouts.add(layoutRes);
        injectors.add(injector);
        return this;
    }

    public <T> SlimAdapter bindInjector(int layoutRes, SlimInjector<T> injector) {
        return register(layoutRes, injector);
    }

    public <T> SlimAdapter registerType(int layoutRes, Class<T> clazz, SlimInjector<T> injector) {
        return register(layoutRes, clazz, injector);
    }

    public <T> SlimAdapter addType(int layoutRes, Class<T> clazz, SlimInjector<T> injector) {
        return register(layoutRes, clazz, injector);
    }

    public <T> SlimAdapter bind(int layoutRes, Class<T> clazz, SlimInjector<T> injector) {
        return register(layoutRes, clazz, injector);
    }

    public <T> SlimAdapter bindView(int layoutRes, Class<T> clazz, SlimInjector<T> injector) {
        return register(layoutRes, clazz, injector);
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public SlimAdapter attach(RecyclerView recyclerView) {
        return attachTo(recyclerView);
    }

    @SuppressWarnings("unchecked")
    public SlimAdapter updateData(List<?> list) {
        // The list is kept, not copied, so later edits to it show once the adapter is notified
        // again; null becomes an empty list.
        data = list == null ? new ArrayList<>() : (List<Object>) list;
        notifyDataSetChanged();
        return this;
    }

    public SlimAdapter setData(List<?> list) {
        return updateData(list);
    }

    public SlimAdapter data(List<?> list) {
        return updateData(list);
    }

    public SlimAdapter setDataList(List<?> list) {
        return updateData(list);
    }

    public List<Object> getData() {
        return data;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    /**
     * The view type of rows showing items of this class: the exact class first, then the first
     * registered class the item is an instance of; -1 when none is registered.
     */
    public int getViewTypeOf(Class<?> clazz) {
        // Example: with Object registered first (a lambda) and String second, a String item gets 1
        // by exact match and an Integer item gets 0 through isAssignableFrom. A class registered
        // twice always resolves to its first registration.
        int index = types.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        int type = getViewTypeOf(item.getClass());
        // An item that no registration accepts fails here rather than binding to a wrong layout.
        if (type < 0) {
            throw new IllegalStateException("No layout registered for " + item.getClass().getName());
        }
        return type;
    }

    @NonNull
    @Override
    public SlimViewHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a registration index from getItemViewType, so it indexes layouts directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false);
        return new SlimViewHolder<>(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull SlimViewHolder<?> holder, int position) {
        // The view type is worked out again from the position to find the injector of the same
        // registration.
        SlimInjector<Object> injector = (SlimInjector<Object>) injectors.get(getItemViewType(position));
        injector.onInject(data.get(position), new SlimViewOps(holder));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
