/*
 * Keeps a small Properties file at a fixed external-storage path and reads or rewrites single keys
 * in it. When storage is mounted and the file is missing, the static initializer (and fileCreate
 * when called) create the folder and the file with four default keys. saveOneConfig changes only
 * keys the file already holds, while saveConfig replaces the whole file. The
 * setStartTime/getStartTime and setEndTime/getEndTime pairs are linear encodings and their
 * inverses.
 */
package com.garnovex.book;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * @description: 
 * 属性配置文件，如果属性文件不存在则创建该文件并写入默认值。
 * sdPath为属性文件位置，sdDirPath为文件夹位置。
 * 属性文件属性：隐藏的配置选项 。
 * isdisplay_advice_readbook----配置是否显示读书建议。
 * display_start_time----配置开始时间。
 * display_end_time---- 配置结束时间 。
 * have_enough_score----配置积分是否足够。
 */

public final class SdCardConfig {
	
    private static final Logger log = LoggerFactory.getLogger();
	

    /**
     * 隐藏的属性值的名字
     */
    public static final String ISDISPLAY_ADIVCE_READBOOK = "isdisplay_advice_readbook";
    /**
     * These and ISDISPLAY_ADIVCE_READBOOK are the keys the default file starts with, so they are
     * the only ones saveOneConfig can change until saveConfig writes others.
     */
    public static final String DISPLAY_START_TIME = "display_start_time";
    public static final String DISPLAY_END_TIME = "display_end_time";
    public static final String HAVE_ENOUGH_SCORE="have_enough_score";
    
    /**
     * 指定属性文件路径，文件夹位路径
     */
    public static String sdPath ="/sdcard/.mobeeBook/prop/my.properties";
    /**
     * Parent folder of sdPath. Both fields are non-final, but the static block below uses the
     * values present when the class loads.
     */
    public static String sdDirPath="/sdcard/.mobeeBook/prop";
    static {
    	//判断sd卡是否存在且可写
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
    		// Runs once, when the class is first used, and only with storage mounted; an existing
    		// file is left as it is.
    		File filesdPath = new File(sdPath);
    		File filesdDirPath = new File(sdDirPath);
    		
    		//如果文件不存在则新建。
            if(!filesdPath.exists())
            {            
				 // An IOException is only logged. A failure after createNewFile leaves the file
				 // present without the defaults, and the exists check then skips it on later runs.
				 try
				 {
					//新建文件夹
					 filesdDirPath.mkdirs();
					
					//新建文件
					filesdPath.createNewFile();
					Properties prop = new Properties();
					//给属性赋值
					prop.setProperty(ISDISPLAY_ADIVCE_READBOOK, "true");
					// The two time keys start as empty strings, not absent, so getOneConfig
					// returns "" for them, not null.
					prop.setProperty(DISPLAY_START_TIME, "");
					prop.setProperty(DISPLAY_END_TIME, "");
					prop.setProperty(HAVE_ENOUGH_SCORE, "true");
					
                    FileOutputStream FOutputStream = new FileOutputStream(filesdPath);
                    
                    log.fine("FileOutPutStream="+prop);
                    
                    prop.store(FOutputStream,"");
                    FOutputStream.close();
				 }
				 catch (IOException e)
				 {
					 log.error("IOException, e: " + e.toString());
				 }
            }
        }
    }
    /**
     * True only for the MEDIA_MOUNTED state, which Android reports for media mounted with read and
     * write access.
     */
    public static boolean HasSd(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	/**
	 * Same creation as the static block, for when storage was not mounted at class load; its
	 * failures are logged at fine level.
	 */
	public static void fileCreate(){
       	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
    		File filesdPath = new File(sdPath);
    		File filesdDirPath = new File(sdDirPath);
    		
            if(!filesdPath.exists())
            {            
				 try
				 {
					
					//新建文件夹
					filesdDirPath.mkdirs();
					//新建文件
					filesdPath.createNewFile();
					
					log.trace("ReadAndWrite=start to write prop");
					Properties prop = new Properties();
					//给属性赋值
					prop.setProperty(ISDISPLAY_ADIVCE_READBOOK, "true");
					prop.setProperty(DISPLAY_START_TIME, "");
					prop.setProperty(DISPLAY_END_TIME, "");
					prop.setProperty(HAVE_ENOUGH_SCORE, "true");
                    FileOutputStream FOutputStream = new FileOutputStream(filesdPath);
                    
                    log.fine("FileOutputStream="+prop);
                    
                    prop.store(FOutputStream,"");
                    FOutputStream.close();
				 }
				 catch (IOException e)
				 {
					 log.fine("Exception, e: " + e.toString());
				 }
            }
        }
	}
	
	/**
	 * 返回文件是否存在
	 * @return 属性文件是否存在
	 */

	public static boolean fileExist(){
		// Checks the path only, not the storage state.
		File filesdPath = new File(sdPath);
		return filesdPath.exists();
	}
	
	/**
     * 计算结束分发时间
     */
    public static long setEndTime(long delay){
    	// A delay of 1000 gives 5000, and getEndTime(5000) gives 1000 back.
    	return 2*delay +3000;
    }
    
    /**
     * 计算开始分发时间
     */
    public static long setStartTime(long delay){
    	// A delay of 1000 gives 4000, and getStartTime(4000) gives 1000 back.
    	return  3*delay + 1000;
    }
    
    /**
     * 由 setStartTime 的结果还原开始分发的时间
     */
    public static long getStartTime(long maxStart) 
    { 
            // Exact only for results of setStartTime; other inputs are cut by integer division, so
            // 4002 also gives 1000.
            return (maxStart-1000)/3;
    }

    /**
     * 由 setEndTime 的结果还原结束分发的时间
     */
    public static long getEndTime(long maxEnd) 
    { 
            // Exact only for results of setEndTime; 5001 also gives 1000.
            return (maxEnd-3000)/2;
    }
    
	/**
	 * Reads any given path, not only sdPath. On any failure it returns an empty or partly filled
	 * Properties, never null.
	 */
	public static Properties loadConfig(String path) {
        Properties properties = new Properties();
        try {
        	//新建一个输入流
            FileInputStream fileinputstream = new FileInputStream(path);
          //从输入流中读取文件中的属性
            properties.load(fileinputstream);
            fileinputstream.close();
        } catch (Exception exception1) {
        	log.error("IOException, e: " + exception1.toString());
        }
        return properties;
    }

    /**
     * 保存配置到属性文件
     * @param properties
     */
    public static void saveConfig(Properties properties ) {
        // Replaces the whole file at sdPath with exactly these properties, without checking the
        // storage state; failures are only logged.
        try {
        	//新建输出流 并指定保存文件
            FileOutputStream fileoutputstream = new FileOutputStream(sdPath);
           //保存到指定的文件
            properties.store(fileoutputstream, "");
            fileoutputstream.close();
        } catch (Exception exception) {
        	log.error("Exception, e: " + exception.toString());
        }
    }
    /**
     * 
     * @param key  key to edit
     * @param value value to setProperty
     * @return 是否保存成功
     */
    
    public static boolean saveOneConfig(String key,String value){
 		
    	// True only when storage is mounted, the file loads, it already holds the key and the
    	// rewrite succeeds. An absent key leaves the file untouched and returns false.
    	boolean isSave = false;
 		Properties prop=new Properties();
 		try {
 			//作一次判断偷懒~
 			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
 	        {
 			
 			//新建一个输入流
 			FileInputStream FInputStream = new FileInputStream(sdPath);
 			//从输入流加载属性
 			prop.load(FInputStream);
 			//判断是否有传入的KEY
 			if(prop.containsKey(key)){
 				//如果有，则覆盖值
 				prop.setProperty(key, value);
 				//新建一个输出流
 				FileOutputStream FOutputStream = new FileOutputStream(sdPath);
 				//存储
 				prop.store(FOutputStream, "");
 				//保存成功 为真
 				isSave = true;
 				FOutputStream.close();
 			}
 				FInputStream.close();
 	        }
 		} catch (Exception e) {
 			log.error("Exception, e: " + e.toString());
 		}
 				
 		return isSave;
 	}

    /**
     * 
     * @param key get value with key
     * @return value disirable
     */
    public static String getOneConfig(String key){
 		
    	// Stays "" when storage is not mounted or reading fails.
    	String result = "";
 		Properties prop=new Properties();
 		try {
 			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
 	        {
 			FileInputStream FInputStream = new FileInputStream(sdPath);
 			prop.load(FInputStream);
 			
 			
 			// Properties.getProperty returns null for a key the file lacks, so the result can be
 			// null as well as "".
 			result = prop.getProperty(key);
 			FInputStream.close();
 	        }
 		} catch (Exception e) {
 			log.error("e: " + e.toString());
 		}
 				
 		return result;
 	}
    
    
}
