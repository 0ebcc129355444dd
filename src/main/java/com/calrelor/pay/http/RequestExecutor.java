package com.calrelor.pay.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.calrelor.pay.entity.response.TestConnResponseParams;
import com.calrelor.pay.util.DESCryptUtil;
import com.calrelor.pay.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * HTTP工具,包含POST,DOWNLOAD方法
 * */
public final class RequestExecutor {
	private static final DefaultHttpClient mHttpClient = new DefaultHttpClient();
	public static String baseHost;
	static {
		final BasicHttpParams httpParams = new BasicHttpParams();
		int connectionTimeoutInt = 20000;
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeoutInt);
		HttpConnectionParams.setSoTimeout(httpParams, connectionTimeoutInt);
		mHttpClient.setParams(httpParams);
		//测试连接
		String hosts = System.getProperty("pay.server", "http://pay.example/ps|http://pay.example/ps|http://pay.example/ps");
		String[] hostArray = hosts.split("\\|");
		if(hostArray != null && hostArray.length > 0){
			for(String host :hostArray){
				TestConnResponseParams output = post(host +"/tc", null, TestConnResponseParams.class);
				if(output != null && output.isSuccess()){
					baseHost = host;
					break;
				}
			}
			if(StringUtil.isEmpty(baseHost)){
				baseHost = hostArray[0];
			}
		}
	}

	private RequestExecutor() {
	}
	
	private static Header[] getBaseHeader(){
		BasicHeader contentType = new BasicHeader("Content-Type","application/octet-stream");
		BasicHeader connection = new BasicHeader("Connection", "Keep-Alive");
        BasicHeader flag = new BasicHeader("X-Flag", "DROXY");
        BasicHeader acceptCharset = new BasicHeader("Accept-Charset", "GB2312,GBK,utf-8;q=0.7,*;q=0.7");//设置字集
		return new BasicHeader[] { contentType, flag, connection, acceptCharset };
	}
	
	/**
	 *  同步下载文件,支持断点续传
	 * */
	public synchronized static boolean download(String requestURL, File saveFile) {
        InputStream inputStream = null;
        RandomAccessFile raFile = null;
        boolean result = false;
        HttpGet httpGet = null;
        try {
        	raFile = new RandomAccessFile(saveFile,"rwd");
            if(saveFile.length() >0){
                /*如果文件大小大于0就将文件指针移动到当前文件的大小的位置*/
                raFile.seek(saveFile.length());
            }
            httpGet = new HttpGet(requestURL);
            httpGet.setHeaders(getBaseHeader());
            httpGet.addHeader("Range","bytes="+saveFile.length()+"-");
            HttpResponse httpResponse = mHttpClient.execute(httpGet);
            if(httpResponse != null && httpResponse.getEntity() != null && httpResponse.getStatusLine() != null){
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if(statusCode != 200 && statusCode != 206){
                	result = false;
                }else{
                    if(statusCode == 200){
                        /*服务器未按Range续传,返回整个文件,从头写起*/
                        raFile.setLength(0);
                    }
                    inputStream = httpResponse.getEntity().getContent();
                    byte[] buffer = new byte[1024*5];
                    int len = -1;
                    while((len = inputStream.read(buffer))!=-1){
                        raFile.write(buffer,0,len);
                    }
                    result = true;
                }
            }
        } catch (Error e) {
			e.printStackTrace();
		} catch (java.lang.Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (java.lang.Exception e) {
                }
            }
            if (raFile != null) {
                try {
                    raFile.close();
                } catch (java.lang.Exception e) {
                }
            }
            if(httpGet != null){
            	httpGet.abort();
            }
        }
        return result;
    }
	
	/**
	 * 同步POST方法
	 * */
	public static <T> T post(String requestURL, Object requestobj, Class<T> cls) {
		long start = System.nanoTime();
		try {
			if (!StringUtil.isEmpty(baseHost)) {
				requestURL = baseHost + requestURL;
			}
			byte[] requestBytes = null;
			if (requestobj != null) {
				// 传值
				String strJson = JSON.toJSONString(requestobj,
						SerializerFeature.DisableCircularReferenceDetect);
				String encryptString = DESCryptUtil.encryptDES(strJson);
				requestBytes = encryptString.getBytes("utf-8");
			}
			byte[] responseBytes = getInputStreamByte(requestURL, requestBytes);
			if (responseBytes != null && responseBytes.length > 0) {
				String json = "";
				try {
					json = new String(responseBytes, "utf-8");
					String decrString = DESCryptUtil.decryptDES(json);
					return JSON.parseObject(decrString, cls);
				} catch (Error e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
		} finally {
			long end = System.nanoTime();
			long elapsedMillis = ((end - start) / 1000000);
		}
		return null;
	}

	public synchronized static byte[] getInputStreamByte(String requestURL, byte[] paramBytes) {
		HttpPost httpPost = null;
		ByteArrayOutputStream bos = null;
		try {
			httpPost = new HttpPost(requestURL);
			httpPost.setHeaders(getBaseHeader());
			if (paramBytes != null) {
				ByteArrayEntity entity = new ByteArrayEntity(paramBytes);
				entity.setContentType("application/octet-stream");
				httpPost.setEntity(entity);
			}
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			if (httpResponse != null && httpResponse.getEntity() != null) {
				InputStream inputStream = httpResponse.getEntity().getContent();
				if (inputStream != null) {
					int buffSize = 1024 * 8;
					byte[] buffer = new byte[buffSize];
					int len = 0;
					bos = new ByteArrayOutputStream();
					while ((len = inputStream.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					return bos.toByteArray();
				}
			}
		} catch (java.lang.Exception e) {
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (httpPost != null) {
					httpPost.abort();
				}
			} catch (java.lang.Exception e) {
			}
		}
		return null;
	}

}
