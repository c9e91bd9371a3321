/*
 * Wraps the analysis service as a JBoss managed service whose three query methods forward to an
 * AnalyseServiceImpl delegate. createService builds that delegate after an optional licence check,
 * so calls made before it run hit a null delegate. The check decrypts a classpath licence with an
 * RSA public key built in code, deserialises a License object, and compares its expiry date and
 * allowed MAC address with the clock and the output of ipconfig.
 */
package com.galnovan.server.jmx;

import com.galnovan.JGISException;
import com.galnovan.service.AnalyseService;
import com.galnovan.vo.BufferArg;
import com.galnovan.vo.Coord;
import com.galnovan.vo.ShortPath;
import com.license.util.Base64Coder;
import com.license.vo.License;

import app.analyse.AnalyseServiceImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.sql.Timestamp;
import java.util.ArrayList;

import javax.crypto.Cipher;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;

/**
 * 空间分析服务
 */
public class AnalyseServiceMBean extends ServiceMBeanSupport implements AnalyseService {

	private AnalyseService delegate = null;
	private static Logger logger = Logger.getLogger(AnalyseServiceMBean.class);
	
	@Override
	protected void createService() throws Exception {
		super.createService();
		/*************授权检查*******************/
		long time = System.currentTimeMillis();
		// The check only runs when the current millisecond count is divisible by 13, so most
		// service creations skip it.
		if(time%Integer.parseInt("13")==0) {
			/****************检查日期****************/
			java.sql.Timestamp checkTime = new java.sql.Timestamp(time);
			License license = loadLicense();
			// Compares the Timestamp's text form (yyyy-mm-dd hh:mm:ss.f...) as a string, which
			// matches date order only if the expiry string uses the same leading layout.
			if(checkTime.toString().compareTo(license.getExpiresDate()) > 0){
				throw new Exception("授权日期过期，授权终止日期:" + license.getExpiresDate());
			}
			/****************检查mac******************/
			if (!isMacAllowed(license.getMacAddr())) {
				// log is the logger inherited from ServiceMBeanSupport, not the static logger
				// field.
				log.error("mac addr is no permitted!");
				// Exiting stops the whole JVM, not only this service.
				System.exit(-1);
			}
		}		
		/*************授权检查*** End ***********/
		delegate = new AnalyseServiceImpl();
		
		logger.info("AnalyseServiceMBean created");
	}
	
	@Override
	protected void destroyService() throws Exception {
		super.destroyService();
		logger.info("AnalyseServiceMBean destroyed");
	}
	
	@Override
	protected void startService() throws Exception {
		super.startService();
	}
	
	@Override
	protected void stopService() throws Exception {
		super.stopService();
	}
	
	
	public ArrayList bufferAnalyse(String datasetName, String mapName, Coord[][] bufferGeos, ArrayList queryFeatures) throws JGISException
	{
		// Each service method passes its arguments unchanged to the delegate.
		return delegate.bufferAnalyse(datasetName, mapName, bufferGeos, queryFeatures);
	}
	
	
	public Coord[][] bufferCreate(String datasetName, String mapName, ArrayList createFeatures, BufferArg bufferArg) throws JGISException
	{
		return delegate.bufferCreate(datasetName, mapName, createFeatures, bufferArg);
	}
	
	public ShortPath[] shortCut(String datasetName,String mapName,Coord[] path) throws JGISException
	{
		return delegate.shortCut(datasetName, mapName, path);
	}

	/***************授权检查**************/
	/**
	 * 从类路径中读取证书
	 */
	private static License loadLicense() throws Exception {
		// Joined in order A to O, these fragments form the Base64 text of the RSA modulus, so
		// their order matters.
		String A = "AKfV8U/GHKInhb1r";
		String B = "K6VR019bfK2jH1vxX";
		String C = "UHnHfJ9";
		String D = "rSt1/Oubj9ZTY";
		String E = "y0mo3Md4u/l1PuEYnfU";
		String F = "G6GBdhh";
		String G = "4n";
		String H = "RDWvvDJPHIt+";
		String I = "kX6tSDGdjRN6sBmdNCT";
		String J = "3Bh0G4k";
		String K = "UxTG";
		String L = "4+lhIm2dmxAcQab1fF";
		String M = "3WDkAju8GAo25gj6z";
		String N = "VWIBQzPxCxgj6";
		String O = "L";
		
		String modulus = null;
		StringBuffer sb = new StringBuffer();
		sb.append(A).append(B).append(C).append(D).append(E).append(F).append(G).append(H).append(I).append(J).append(K).append(L).append(M).append(N).append(O);
		modulus = sb.toString();
		String pubExponent = "AQAB";
		byte[] modulusb = Base64Coder.decode(modulus);
		byte[] pubExponentb = Base64Coder.decode(pubExponent);
		KeyFactory keyFactory = null;
		RSAPublicKey pbsKey = null;
		keyFactory = KeyFactory.getInstance("RSA");
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(
				new BigInteger(modulusb), new BigInteger(pubExponentb));
		pbsKey = null;
		pbsKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
		
		// The licence is read from the classpath root; getResourceAsStream returns null if it is
		// absent.
		InputStream is = License.class.getResourceAsStream("/mntapp.license");
        byte[] fc = new byte[is.available()];
        is.read(fc);
        is.close();
        String licenseinfo = new String(fc);
        byte[] encryptedData = Base64Coder.decode(licenseinfo);
        Cipher cipher = Cipher.getInstance("RSA");
    	cipher.init(Cipher.DECRYPT_MODE, pbsKey);
        // A 128-byte block matches a 1024-bit RSA modulus, and each block is decrypted on its own.
        int blocksize = 128;
        // only whole blocks are decrypted
        int blocksNum = encryptedData.length / blocksize;
        int i = 0;
        byte[] decryptedData = null;
        byte[] en = new byte[blocksize];
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        
        for (i = 0; i < blocksNum; i++) {
            System.arraycopy(encryptedData, i * blocksize, en, 0, blocksize);
            // doFinal resets the cipher, so the same instance decrypts every block.
            decryptedData = cipher.doFinal(en);
            bos.write(decryptedData);
        }
        
        // The joined plaintext must be a Java-serialised License object.
        ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bais);
        return (License) ois.readObject();
	}
	
	/**
	 * 检查mac
	 */
	private static boolean isMacAllowed(String macAllowed) {
		// A null or empty value denies; "any", in any letter case, allows every machine.
		if (macAllowed == null || macAllowed.equals("")) {
			return false;
		} else if(macAllowed.equalsIgnoreCase("any")) {
			return true;
		}
		Process process = null;
		try {
			// Runs the Windows ipconfig command and scans its text output line by line.
			process = java.lang.Runtime.getRuntime().exec("cmd /C ipconfig /all");
		} catch (IOException e) {
			e.printStackTrace();
		}

		BufferedReader br = new BufferedReader(new InputStreamReader(process
				.getInputStream()));

		String line = null;
		
		while (true) {
			try {
				if ((line = br.readLine()) == null) {
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
			// On a line containing "Physical Address", the text after the first colon and one more
			// character must equal the allowed value exactly, with letter case counted.
			if (line.indexOf("Physical Address") != -1
					&& line.substring(line.indexOf(":") + 2).equals(macAllowed)) {
				// A match returns at once, leaving the process without the destroy call below.
				return true;
			}
		}
		process.destroy();
		return false;
	}
	/*****************end**************/
}
