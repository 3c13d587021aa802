package cache;

import resource.LoadContext;
import resource.Resource;

/**
 * 资源加载器
 *
 */
public interface Loader {
    /**
     * 根据提供的加载参数, 加载对应的资源
     *
     * @param key     加载参数
     * @param context 加载的上下文
     * @return 加载完成后返回的资源
     */
    Resource load(Object key, LoadContext context);
}
