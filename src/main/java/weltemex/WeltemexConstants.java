/*
 * Paths for local web content; webappDir is the webapp folder inside the app directory.
 */
package weltemex;

import com.yx.basic.common.GlobalConfig;

import java.io.File;

public interface WeltemexConstants {
    String baseDir = GlobalConfig.appDir;

    // 规定webapp root路径
    String webappDir = baseDir + File.separator + "webapp";
}
