/*
 * Handles the app's HTTP traffic. It supports a resumable file download into a ".tmp" file that is
 * renamed when done, a plain streaming GET into a caller's stream, a text GET and a form POST.
 * Most server-action methods append their parameters to Settings.httpUrl, fetch the body through
 * getContent, let JsonUtils parse it and map the result to one of the public status constants.
 * Several calls share instance state: isCancel lets another thread stop the download loop,
 * isLoginHttp makes getContent store the session cookie in Settings.sessionStr (which
 * httpPostRequest sends back), and contentLength set by the download is reused by HttpGetRequest.
 * Proxy selection reads the network state through Settings.mContext, which must be set before
 * posting.
 */
package com.jalmelio.application.standard.model.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.jalmelio.application.standard.Static.JalmelioParam;
import com.jalmelio.application.standard.bean.ThemeItemInfo;
import com.jalmelio.application.standard.classinterface.ProgressCallBack;
import com.jalmelio.application.standard.utils.Elog;
import com.jalmelio.application.standard.utils.JsonUtils;
import com.jalmelio.application.standard.utils.Settings;
import com.jalmelio.jinshan.AvctivityMarket_Theme_Jinshang;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Each method resets or reads per-instance flags, so overlapping requests on one instance share
 * isCancel, isLoginHttp, contentLength and progressCallBack.
 */
public class Http {

    private final String DEBUG_TAG = "Http";
    /**
     * Chunk size for both download read loops; each chunk triggers one progress callback.
     */
    private static final int BUFFERSIZE = 1024;

    /**
     * Result codes come in families: a base value for success, then +1 for failure and +2 for a
     * secondary outcome such as a duplicate name or a missing login.
     */
    public static final int HTTTPENGINE_GETKEYWORDAUTOCOM_SUC = 1024;
    public static final int HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL = 1024 + 1;

    public static final int HTTTP_LOGIN_SUC = 1792;
    public static final int HTTTP_LOGIN_FAIL = 1792 + 1;

    public static final int HTTTP_REGIST_SUC = 1536;
    public static final int HTTTP_REGIST_FAIL = 1536 + 1;
    public static final int HTTTP_REGIST_USERNAMENOTUNIQUE = 1536 + 2;

    public static final int HTTTP_LOGOUT_SUC = 2304;
    public static final int HTTTP_LOGOUT_FAIL = 2304 + 1;

    public static final int HTTTP_FEEDBACK_SUC = 768;
    public static final int HTTTP_FEEDBACK_FAIL = 768 + 1;

    public static final int HTTTP_CHECKUSERNAME_SUC = 2048;
    public static final int HTTTP_CHECKUSERNAME_FAIL = 2048 + 1;
    public static final int HTTTP_CHECKUSERNAME_NOTONLY = 2048 + 2;

    public static final int HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC = 4352;
    public static final int HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL = 4352 + 1;

    public static final int HTTTP_SETCOLLECT_SUC = 4096;
    public static final int HTTTP_SETCOLLECT_NOTLOGIN = 4096 + 2;
    public static final int HTTTP_SETCOLLECT_FAIL = 4096 + 1;

    public static final int HTTTP_CHECKMARKETUPDATE_SUC = 4608;
    public static final int HTTTP_CHECKMARKETUPDATE_FAIL = 4608 + 1;

    /**
     * These resolve to 4865 and 4866, so they do not collide with the 4352 family, which only uses
     * +0 and +1.
     */
    public static final int HTTTP_USER_ACTION_FEEDBACK_SUC = 4352 + 512 + 1;
    public static final int HTTTP_USER_ACTION_FEEDBACK_FAIL = 4352 + 512 + 2;

    /**
     * Intended as the action argument of userActionFeedback, which appends the number directly to
     * the request URL.
     */
    public static final int HTTTP_USER_ACTION_DOWNLOAD = 0;
    public static final int HTTTP_USER_ACTION_INSTALL = 1;
    public static final int HTTTP_USER_ACTION_UNINSTALL = 2;

    public static final int HTTTP_PROGRESS_MSG = 1280;
    /**
     * Returned by login and userActionFeedback when getContent yields an empty body, so callers
     * can tell a network failure apart from a server-side rejection.
     */
    public static final int HTTTP_HTTPFAIL = 39169;

    /**
     * Only HttpGetRequest assigns this field; httpPostRequest uses a local connection of the same
     * name.
     */
    public HttpURLConnection urlConn;

    public Http() {
        urlConn = null;
    }

    /**
     * Set from the entity length in duandianxuchuan; a negative value means the server sent no
     * length. HttpGetRequest never sets it, so there it still holds the last download's value, or
     * 0.
     */
    private long contentLength = 0;
    /**
     * Public so another thread can stop a running download; every request method resets it to
     * false first, so a cancel only affects the request in progress.
     */
    public boolean isCancel = false;
    /**
     * True only while login's getContent call runs; it makes getContent capture the Set-Cookie
     * header.
     */
    private boolean isLoginHttp = false;

    /**
     * duandianxuchuan overwrites this with its own argument, replacing any callback registered
     * earlier.
     */
    ProgressCallBack progressCallBack = null;

    public void registProgressCallBack(ProgressCallBack callBack) {
        progressCallBack = callBack;
    }

    /**
     * Returns null for anything that is not a regular file, and null for any read or digest error.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest read as an unsigned number, so a first byte of 0x80 or higher
        // cannot make it negative.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // Zero-pads to 32 hex digits; a digest that starts with byte 0x0a keeps its leading "0a"
        // instead of shrinking to 31 characters.
        return String.format("%032x", bigInt);
    }

    // 断点续传下载
    public long duandianxuchuan(String loacl_file_url, String http_urlStr, ProgressCallBack progressCallBack, ThemeItemInfo themeiteminfo) {
        // Returns 1 when the file is present or finished, -2 when the user cancels or the size
        // check fails, and -1 on HTTP, network or setup errors.
        this.progressCallBack = progressCallBack;
        // A finished ".apk" whose MD5 matches the item skips the network entirely and reports
        // completion as progress 1 of 1 with the finished flag set.
        File tmp = new File(loacl_file_url + ".apk");
        if (tmp.exists()) {
            String cur_md5 = getFileMD5(tmp);
            if (cur_md5.equals(themeiteminfo.getMD5())) {
                try {
                    this.progressCallBack.setCallBack(1, 1, true, themeiteminfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
        }
        isCancel = false;
        InputStream is = null;
        int totalNum = 0;
        // Partial data lives in the ".tmp" file, and its current length is the resume offset. For
        // example, 300000 bytes already on disk give totalNum 300000, a seek to that position and
        // a Range header of "bytes=300000-".
        File file = new File(loacl_file_url + ".tmp");
        RandomAccessFile tmpFile = null;
        try {
            // createNewFile returns true only when no partial file existed, so the download starts
            // from byte 0.
            if (file.createNewFile()) {
                totalNum = 0;
            } else {
                totalNum = (int) file.length();
            }
            // Mode "rwd" writes content synchronously, so the file length after an interruption
            // matches the bytes actually written and can be trusted as the next offset.
            tmpFile = new RandomAccessFile(file, "rwd");
            tmpFile.seek(totalNum);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (http_urlStr != null) {
            try {
                HttpGet mHttpGet = new HttpGet(http_urlStr);  //下载地址
                // Asks the server to send only the bytes after the data already saved.
                mHttpGet.addHeader("Range", "bytes=" + totalNum + "-");
                HttpClient mHttpClient = new DefaultHttpClient();
                HttpParams httpParams = mHttpClient.getParams();
                HttpConnectionParams
                        .setConnectionTimeout(httpParams, JalmelioParam.getTimeOut());
                HttpConnectionParams.setSoTimeout(httpParams, JalmelioParam.getTimeOut());
                HttpResponse httpResponse = mHttpClient.execute(mHttpGet);  //执行get请求并获得返回response
                HttpEntity entity = httpResponse.getEntity();   //获得消息实体
                is = entity.getContent();   //下载文件的InputStream
                // For a 206 reply this is the remaining byte count, not the full file size; for a
                // 200 reply it is the whole body.
                contentLength = entity.getContentLength();  //总长度
                int respondCode = httpResponse.getStatusLine().getStatusCode();
                // The HTTP_OK branch parses this string back as the progress total, so it must
                // stay a plain integer.
                themeiteminfo.setSize("" + contentLength);
                switch (respondCode) {
                    // A 200 reply means the server sent the body without honouring the Range;
                    // totalNum keeps counting from the initial offset.
                    case HttpURLConnection.HTTP_OK:
                        Elog.i("nimei", ">>>>>>>>>>>>>>>>>>>>>HTTP_OK");
                        byte buf[] = new byte[BUFFERSIZE];
                        int numRead = 0;
                        boolean isFinished = false;
                        // Global flag seen by other parts of the app; it is set only while bytes
                        // are being copied.
                        JalmelioParam.isDownloading = true;
                        do {
                            numRead = is.read(buf);
                            if (-1 == numRead) {
                                break;
                            }
                            tmpFile.write(buf, 0, numRead);
                            totalNum += numRead;
                            tmpFile.seek(totalNum);
                            // The flag is set before the callback runs, so the chunk that reaches
                            // the declared length is reported as finished.
                            if (totalNum == contentLength) {
                                isFinished = true;
                            }
                            // Stops if the server sends more than it declared; the check is
                            // skipped when the length is unknown (negative).
                            if (contentLength >= 0 && totalNum > contentLength) {
                                break;
                            }
                            this.progressCallBack.setCallBack(totalNum, Integer.valueOf(themeiteminfo.getSize()).intValue(), isFinished, themeiteminfo);
                        } while (!this.isCancel);
                        tmpFile.close();
                        is.close();
                        JalmelioParam.isDownloading = false;
                        break;
                    // curNum counts only this response's bytes, and progress is shown against the
                    // whole file. With offset 300000 and 700000 remaining, the first 1024-byte
                    // chunk reports 301024 of 1000000.
                    case HttpURLConnection.HTTP_PARTIAL:// 部分下载
                        int numRead2 = 0;
                        int curNum = 0;
                        byte buf2[] = new byte[BUFFERSIZE];
                        boolean isFinished2 = false;
                        JalmelioParam.isDownloading = true;
                        do {
                            numRead2 = is.read(buf2);
                            if (-1 == numRead2) {
                                break;
                            }
                            tmpFile.write(buf2, 0, numRead2);
                            curNum += numRead2;
                            tmpFile.seek(curNum + totalNum);
                            // Both sides include totalNum, so this holds exactly when curNum
                            // equals contentLength.
                            if (curNum + totalNum == contentLength + totalNum) {
                                isFinished2 = true;
                            }
                            if (contentLength >= 0 && curNum + totalNum > contentLength + totalNum) {
                                break;
                            }
                            this.progressCallBack.setCallBack(curNum + totalNum, contentLength + totalNum, isFinished2, themeiteminfo);
                        } while (!this.isCancel);
                        tmpFile.close();
                        is.close();
                        JalmelioParam.isDownloading = false;
                        break;
                    // Any other status is reported through MobclickAgent when the callback's class
                    // passes the isAssignableFrom test against AvctivityMarket_Theme_Jinshang, and
                    // is then cast to Context. The ".tmp" file is kept, so the next call resumes
                    // from it.
                    default:
                        try {
                            if (progressCallBack.getClass().isAssignableFrom(AvctivityMarket_Theme_Jinshang.class)) {
                                MobclickAgent.reportError((Context)progressCallBack,JalmelioParam.getNetWorkForWifiOrG((Context)progressCallBack)+"downlaod"+respondCode);
                            }
                        } catch(ClassCastException e){
                            e.printStackTrace();
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                        return -1;
                }
                // Reached after a normal end of either loop; isCancel tells a user stop apart from
                // end of stream.
                if (!this.isCancel) {            //不是用户主动取消的下载
                    // A static wallpaper is renamed to the path without a suffix and gets no size
                    // check.
                    if (themeiteminfo.isStaticWallpaper()) {
                        tmp = new File(loacl_file_url);
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                        file.renameTo(tmp);
                    } else {
                        tmp = new File(loacl_file_url + ".apk");
                        if (tmp.exists()) {
                            tmp.delete();
                        }
                        // For a 200 reply the file length must equal totalNum; for a 206 reply it
                        // must equal offset plus remaining bytes, for example 300000 + 700000 =
                        // 1000000. On a mismatch the partial file is deleted, so the next attempt
                        // starts from zero.
                        if (file != null && file.length() == (respondCode == HttpURLConnection.HTTP_OK ? totalNum : totalNum + contentLength)) {//http连接和文件大小的校验
                            file.renameTo(tmp);
                        } else {
                            file.delete();
                            return -2;
                        }
                    }
                    return 1;
                } else {
                    // The partial file is kept on cancel, so calling again resumes from its
                    // length.
                    JalmelioParam.isDownloading = false;
                    return -2;      //用户在下载过程中取消下载
                }
            } catch (ConnectTimeoutException e) {
                // Clears the global downloading flag, reports the timeout through the same
                // isAssignableFrom-gated MobclickAgent call and returns -1.
                JalmelioParam.isDownloading = false;
                try {
                    if (progressCallBack.getClass().isAssignableFrom(AvctivityMarket_Theme_Jinshang.class)) {
                        MobclickAgent.reportError((Context)progressCallBack,JalmelioParam.getNetWorkForWifiOrG((Context)progressCallBack)+"downlaod"+"+ConnectTimeoutException");
                    }
                } catch(ClassCastException ex){
                    ex.printStackTrace();
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                return -1;
            } catch (NullPointerException e) {
                // These handlers only log and return -1; the finally block still closes the
                // streams.
                Elog.e(DEBUG_TAG, "NullPointerException");
                return -1;
            } catch (IndexOutOfBoundsException e) {
                Elog.e(DEBUG_TAG, "IndexOutOfBoundsException");
                return -1;
            } catch (IOException e) {
                // Read timeouts and broken connections arrive here. A ClassCastException from the
                // Context cast is ignored silently, and the download flag is cleared before
                // returning -1.
                try {
                    Elog.e(DEBUG_TAG, "cancel"+e.toString());
                    if (progressCallBack.getClass().isAssignableFrom(AvctivityMarket_Theme_Jinshang.class)) {
                        MobclickAgent.reportError((Context)progressCallBack,JalmelioParam.getNetWorkForWifiOrG((Context)progressCallBack)+"downlaod＋IOException"+e.toString());
                    }
                } catch(ClassCastException ex){

                } catch(Exception ex){
                    ex.printStackTrace();
                }
                Elog.e(DEBUG_TAG, "IOException");
                JalmelioParam.isDownloading = false;
                return -1;
            } catch (Exception e) {
                return -1;
            } finally {
                // Runs on every return inside the try, including paths that already closed the
                // streams; close errors are only printed.
                try {
                    if (tmpFile != null) {
                        tmpFile.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null URL ends the call with -1 before any request is made.
            Elog.e(DEBUG_TAG, "Url NULL");
            return -1;
        }
    }


    /**
     * Copies the response body into the caller's stream and returns the byte count. It returns -1
     * on a malformed URL or I/O errors. A status other than 200 that gets past getInputStream
     * leaves the count at 0. The caller owns fileOutput and must close it.
     */
    public int HttpGetRequest(FileOutputStream fileOutput, String httpUrl, ProgressCallBack progressCallBack, ThemeItemInfo themeiteminfo) {
        isCancel = false;
        URL url = null;
        InputStream is = null;
        int resultData = 0;
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            Elog.e(DEBUG_TAG, "MalformedURLException");
            e.printStackTrace();
        }

        if (url != null) {
            try {
                urlConn = (HttpURLConnection) url.openConnection();
                is = urlConn.getInputStream();
                int respondCode = urlConn.getResponseCode();
                switch (respondCode) {
                    case HttpURLConnection.HTTP_OK:

                        byte buf[] = new byte[BUFFERSIZE];
                        int numRead = 0;
                        do {
                            numRead = is.read(buf);
                            if (-1 == numRead) {
                                break;
                            }
                            fileOutput.write(buf, 0, numRead);
                            resultData += numRead;
                            // The total passed is the shared contentLength field, not this
                            // response's length, and the finished flag is always false.
                            progressCallBack.setCallBack(resultData, contentLength, false, themeiteminfo);
                        } while (true);
                        break;
                }

                urlConn.disconnect();   //断开连接
            } catch (NullPointerException e) {
                Elog.e(DEBUG_TAG, "NullPointerException");
                e.printStackTrace();
                resultData = -1;
            } catch (IndexOutOfBoundsException e) {
                Elog.e(DEBUG_TAG, "IndexOutOfBoundsException");
                e.printStackTrace();
                resultData = -1;
            } catch (IOException e) {
                Elog.e(DEBUG_TAG, "IOException");
                e.printStackTrace();
                resultData = -1;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        } else {
            Elog.e(DEBUG_TAG, "Url NULL");
            resultData = -1;
        }
        return resultData;
    }

    /**
     * Returns the body with each line ending in "\n". It returns an empty string when there is no
     * entity or on any failure, and every caller treats an empty result as failure. The timeouts
     * are 3 s to connect and 5 s per read.
     */
    public String getContent(String url) {
        StringBuilder sb = new StringBuilder();
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (isLoginHttp) {
                // Keeps only the part of the cookie before the first ';'. For example, "SID=abc;
                // Path=/" is stored as "SID=abc" for later POSTs.
                Header cookie = httpResponse.getFirstHeader("Set-Cookie");
                if (cookie != null && cookie.getValue() != null) {
                    String session = cookie.getValue();
                    int end = session.indexOf(";");
                    Settings.sessionStr = end >= 0 ? session.substring(0, end) : session;
                }
            }
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                // 将HttpEntity转换为InputStream
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        entity.getContent(), "UTF-8"), 8192); // 利用字符串缓冲区StringBuilder的append方法将InputStream传过来的数据拼接成字符串
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Line endings are normalised, so the result ends with "\n" even if the body
                    // did not.
                    sb.append(line + "\n");
                }
                reader.close();
            }
        } catch (SocketTimeoutException e) {
            Elog.i("NoConnect", e.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Elog.i("ex", "error:" + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * JsonUtils.checkLogin returns 0 for a free name and -2 for a taken one; any other code or an
     * empty response keeps the failure code.
     */
    public int checkUsername(String data) {
        int rtnCode = HTTTP_CHECKUSERNAME_FAIL;//查询用户名失败

        String content = Settings.httpUrl + data;
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            int res = JsonUtils.checkLogin(newData);
            if (res == 0) {
                rtnCode = HTTTP_CHECKUSERNAME_SUC;//查询用户名成功，无重复
            } else if (res == -2) {
                rtnCode = HTTTP_CHECKUSERNAME_NOTONLY;//查询用户名成功，有重复
            }
        }
        return rtnCode;
    }

    /**
     * JsonUtils fills themeUpdateList from the reply; only a parse result of 0 counts as success.
     */
    public int checkDownloadThemeUpdate(String data, ArrayList<String> themeUpdateList) {
        int rtnCode = HTTTP_CHECKDOWNLOADSOFTUPDATE_FAIL;//检查失败

        String content = Settings.httpUrl + data;
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            int res = JsonUtils.checkDownloadThemeUpdateResult(newData, themeUpdateList);
            if (res == 0) {
                rtnCode = HTTTP_CHECKDOWNLOADSOFTUPDATE_SUC;//检查成功
            }
        }
        return rtnCode;
    }

    /**
     * The numbers are joined without separators. For example, fileid 57 and action 1 give
     * "1020571" after the base URL.
     */
    public int userActionFeedback(int fileid, int action) {
        int rtnCode = HTTTP_HTTPFAIL;//访问失败

        final int actionCode = 1020;
        String content = Settings.httpUrl + actionCode + fileid + action;
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            // The body is not parsed and res is fixed at 0, so any non-empty reply yields the
            // success code and an empty one yields HTTTP_HTTPFAIL.
            int res = 0;
            if (res == 0) {
                rtnCode = HTTTP_USER_ACTION_FEEDBACK_SUC;//成功
            } else {
                rtnCode = HTTTP_USER_ACTION_FEEDBACK_FAIL;//失败
            }
        }
        return rtnCode;
    }

    public int logout() {
        int rtnCode = HTTTP_LOGOUT_FAIL;//退出登录失败

        // The same code goes into the URL and into checkResult, which validates the reply against
        // it.
        final int actionCode = 1015;
        String content = Settings.httpUrl + actionCode;
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            int res = JsonUtils.checkResult(newData, actionCode);
            if (res == 0) {
                rtnCode = HTTTP_LOGOUT_SUC;//退出登录成功
            }
        }
        return rtnCode;
    }

    /**
     * keyWordList is filled in place by JsonUtils.prepareKeyWord; the parameter is trimmed before
     * OSVersion is appended.
     */
    public int getSearchKeyWord(String tempPara, String keyWordList[][]) {
        int rtnCode = HTTTPENGINE_GETKEYWORDAUTOCOM_FAIL;    //获取搜索关键词列表失败
        String content = Settings.httpUrl + tempPara.trim() + Settings.OSVersion;
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            int res = JsonUtils.prepareKeyWord(newData, keyWordList);
            if (res == 0) {
                rtnCode = HTTTPENGINE_GETKEYWORDAUTOCOM_SUC;    //获取搜索关键词列表成功
            }
        }
        return rtnCode;

    }


    public int login(String username, String password) {
        int rtnCode = HTTTP_LOGIN_FAIL;//登录失败

        // Unlike logout, this code is not in the URL; it is used only to validate the reply.
        final int actionCode = 1001;
        String content = Settings.httpUrl + username.trim()
                + password.trim() + Settings.Model + Settings.phoneid + Settings.OSVersion;
        // getContent catches every exception, so the flag is always cleared again and only this
        // response's cookie can update Settings.sessionStr.
        isLoginHttp = true;
        String newData = getContent(content);
        isLoginHttp = false;
        if (newData != null && newData.length() != 0) {
            int res = JsonUtils.checkResult(newData, actionCode);
            if (res == 0) {
                rtnCode = HTTTP_LOGIN_SUC;//登录成功
            }
        } else {
            // An empty body means the request itself failed, which is kept separate from
            // HTTTP_LOGIN_FAIL, a server-side refusal.
            rtnCode = HTTTP_HTTPFAIL;//访问失败
        }
        return rtnCode;
    }

    public int regist(String username, String password, String email) {
        int rtnCode = HTTTP_REGIST_FAIL;//注册失败

        String content = Settings.httpUrl + username.trim()
                + password.trim() + email.trim();
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            // A result of -2 from checkResult means the username is already taken.
            int res = JsonUtils.checkResult(newData, 1002);
            if (res == 0) {
                rtnCode = HTTTP_REGIST_SUC;//注册成功
            } else if (res == -2) {
                rtnCode = HTTTP_REGIST_USERNAMENOTUNIQUE;//重名
            }
        }
        return rtnCode;
    }

    public int setCollect(String filetype, boolean isAdd) {
        int rtnCode = HTTTP_SETCOLLECT_FAIL;        //收藏失败
        final int actionCode = 1017;
        String content = Settings.httpUrl
                + filetype.toString() + Boolean.valueOf(isAdd).toString();
        String newData = getContent(content);
        if (newData != null && newData.length() != 0) {
            int res = JsonUtils.checkSetCollectResult(newData, actionCode);
            if (res == 0) {
                rtnCode = HTTTP_SETCOLLECT_SUC;     //收藏成功
            } else if (res == 3004) {
                rtnCode = HTTTP_SETCOLLECT_NOTLOGIN;//验证失败，需要登陆
            }
        }
        return rtnCode;
    }

    /**
     * Returns the body lines joined without line breaks, null on a malformed URL or I/O failure,
     * and an empty string for a non-200 status that does not throw.
     */
    public String httpPostRequest(String httpUrl, String postBody) {
        Elog.i("TAG", "httpUrl=" + httpUrl);
        isCancel = false;
        URL url = null;
        BufferedReader reader = null;
        String resultData = "";
        try {
            url = new URL(httpUrl);
        } catch (MalformedURLException e) {
            Elog.e(DEBUG_TAG, "MalformedURLException");
            e.printStackTrace();
        }

        if (url != null) {
            try {
                // Goes through the network-aware helper, which may add an APN proxy; a null return
                // surfaces as the NullPointerException handled below.
                HttpURLConnection urlConn = getHttpURLConnection(url);
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setRequestMethod("POST");
                urlConn.setUseCaches(false);
                urlConn.setInstanceFollowRedirects(true);

                // Sends the session captured at login so the server can link this post to the
                // logged-in user.
                if (Settings.sessionStr != null) {
                    urlConn.setRequestProperty("Cookie", Settings.sessionStr);
                }
                urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Request method and properties must be set before connect, or HttpURLConnection
                // rejects them.
                urlConn.connect();
                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                // The body is encoded with the platform default charset, and the caller must have
                // already form-encoded it.
                dos.write(postBody.getBytes());
                dos.flush();
                dos.close();
                reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                String inputLine;
                int respondCode = urlConn.getResponseCode();
                switch (respondCode) {
                    case HttpURLConnection.HTTP_OK:
                        while ((inputLine = reader.readLine()) != null) {
                            resultData += inputLine;
                        }
                        break;
                }

                String session = urlConn.getHeaderField("Set-Cookie");
                // The cookie is stored only when isLoginHttp is set during this call.
                if (isLoginHttp) {
                    if (session != null) {
                        Settings.sessionStr = session.substring(0, session.indexOf(";"));
                    }
                }
                reader.close();
                urlConn.disconnect();
            } catch (IOException e) {
                Elog.e(DEBUG_TAG, "IOException");
                e.printStackTrace();
                resultData = null;
            } catch (NullPointerException e) {
                Elog.e(DEBUG_TAG, "urlConn is NULL");
                e.printStackTrace();
                resultData = null;
            }
        } else {
            Elog.e(DEBUG_TAG, "Url NULL");
            resultData = null;
        }
        return resultData;
    }

    /**
     * On an active network that is not mobile, it connects directly. On mobile, or with no active
     * network, it reads the preferred APN row and uses its HTTP proxy when one is set. It returns
     * null when the APN query yields no row.
     */
    public HttpURLConnection getHttpURLConnection(URL url) throws IOException {
        Elog.i("data", "===========1");
        ConnectivityManager mag = (ConnectivityManager) Settings.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Elog.i("data", "===========2");
        NetworkInfo ni = mag.getActiveNetworkInfo();
        HttpURLConnection uCon = null;

        // 移动网络下按APN设置的代理连接
        if (ni != null && ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            uCon = (HttpURLConnection) url.openConnection();
        } else {
            Uri uri = Uri.parse("content://telephony/carriers/preferapn");
            Cursor cr = Settings.mContext.getContentResolver().query(uri, null, null, null, null);
            if (cr != null && cr.moveToNext()) {
                cr.getString(cr.getColumnIndex("_id"));
                cr.getString(cr.getColumnIndex("apn"));
                String strProxy = cr.getString(cr.getColumnIndex("proxy"));
                String strPort = cr.getString(cr.getColumnIndex("port"));

                if (strProxy != null && strProxy.length() != 0) {
                    // The port text is parsed as a decimal integer, so "80" becomes 80; a proxy
                    // row needs a numeric port.
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(strProxy, Integer.valueOf(strPort).intValue()));
                    uCon = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    uCon = (HttpURLConnection) url.openConnection();
                }
            }
            // The cursor is closed whether or not a row was found.
            if (cr != null) {
                cr.close();
            }
        }
        return uCon;
    }
}
