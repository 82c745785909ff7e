/*
 * Calls three SOAP operations on one web service at DimConst.PubZBAdr, port 8080. Each method
 * builds a SoapObject with the operation's parameters and wraps it in a non-.NET envelope carrying
 * the auth header from buildPassWordHeader(1). It then posts the envelope with HttpTransportSE and
 * returns the first property of the response body. Any exception is caught and turned into a
 * default result: 0 for the image ID, an empty string for the others.
 */
package com.lantebex.services;

import com.lantebex.sys.DimConst;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class CloudService {

	//取得广告对应图片的ID值
	public static int getAdvertImgID(String sDogNum,int iPos)
	{
		// Fallback parsed on failure, so callers get 0 instead of an exception.
		String sResult = "0";
		String nameSpace="http://service.example"; 
		String methodName="GetAdvertisingID";
		String endPoint = "http://" + DimConst.PubZBAdr + ":8080/axis2/services/testfw"; 	
		String soapAction = "http://service.example/GetAdvertisingID"; 

		SoapObject rpc = new SoapObject(nameSpace, methodName);
		
		rpc.addProperty("DogNumber", sDogNum);
		rpc.addProperty("iPosition", iPos);
		
		// 120 is the ksoap2 constant for SOAP 1.2.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);				
		envelope.bodyOut = rpc;			
		envelope.dotNet = false;		
		envelope.setOutputSoapObject(rpc);			
			
		envelope.headerOut= new Element[1];
		// Type 1 selects the second user name and password pair.
		envelope.headerOut[0]=buildPassWordHeader(1);
		
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		try{
			transport.call(soapAction, envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;		
			// A non-numeric first property makes Integer.valueOf throw; the catch below maps that
			// to 0 as well.
			return Integer.valueOf(response.getProperty(0).toString());	
		}catch(Exception e){
			e.printStackTrace();
			return Integer.valueOf(sResult);
		}	
	}


//取广告的二进制码
	public static String getAdvertImg(int iImgID)
	{
		String nameSpace="http://service.example"; 
		String methodName="GetAdvertisingPic";
		String endPoint = "http://" + DimConst.PubZBAdr + ":8080/axis2/services/testfw"; 
		String soapAction = "http://service.example/GetAdvertisingPic"; 
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		
		// The image ID from getAdvertImgID is the only parameter.
		rpc.addProperty("id", iImgID);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);				
		envelope.bodyOut = rpc;			
		envelope.dotNet = false;		
		envelope.setOutputSoapObject(rpc);			
			
		envelope.headerOut= new Element[1];
		envelope.headerOut[0]=buildPassWordHeader(1);
		
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		String sResult = "";
		try{
			transport.call(soapAction, envelope);
			SoapObject response = (SoapObject)envelope.bodyIn;			
			// The image data arrives as a string property and is returned without any decoding.
			sResult = response.getProperty(0).toString();		
		}catch(Exception e){
			// Unlike the other calls, the failure is not printed; the caller just gets an empty
			// string.
			return sResult;
		}
		
		return sResult;
	}

    //取指定商品的信息
	public static String getCloduPro(String code,String permit){
		//命名空间
		String nameSpace="http://service.example"; 
		//调用的方法名称
		String methodName="GetProduct";
		//EndPoint
		String endPoint = "http://" + DimConst.PubZBAdr + ":8080/axis2/services/testfw?wsdl"; 
		//SOAP Action
		String soapAction = "http://service.example/GetProduct"; 
		
		//指定WebService的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(nameSpace, methodName);
		
		//设置需调用WebService接口需要传入的三个参数
		rpc.addProperty("DogNumber", "9999999999999999");
		// DogNumber is always the fixed value above; only the product code and permit come from
		// the caller.
		rpc.addProperty("Code",code);
		rpc.addProperty("PermitCode",permit);
		
		//生成调用WebService方法的SOAP请求信息
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(120);				
		envelope.bodyOut = rpc;			
		envelope.dotNet = false;		
		envelope.setOutputSoapObject(rpc);			
			
		//添加头信息
		envelope.headerOut= new Element[1];
		envelope.headerOut[0]=buildPassWordHeader(1);
		
		//创建HttpTransportSE对象，传递WebService服务器地址
		HttpTransportSE transport = new HttpTransportSE(endPoint);
		
		//调用WebService
		try{
			transport.call(soapAction, envelope);
			
			//获取返回的数据
			SoapObject response = (SoapObject)envelope.bodyIn;
			
			//获取返回的结果
			return response.getProperty(0).toString();
		}catch(Exception e){
			e.printStackTrace();
			// An empty string marks failure, which callers cannot tell apart from an empty product
			// reply.
			return "";
		}	
	}
		
	
	  /**
	   * Builds an auth element with UserName and Password children in the same namespace. iType 0
	   * or 1 picks the credential pair; any other value still adds both children, but with no
	   * text.
	   */
	  public static Element buildPassWordHeader (int iType){
		    Element hElement = new Element().createElement("http://auth.example", "auth");
		    Element UserNameElement = new Element().createElement("http://auth.example", "UserName"); 
		    if (iType == 0)
		        UserNameElement.addChild(Node.TEXT, "USER_NAME_PLACEHOLDER_0"); 
		    else if ( iType == 1)
		        UserNameElement.addChild(Node.TEXT, "USER_NAME_PLACEHOLDER_1");

		    Element PasswordElement = new Element().createElement("http://auth.example", "Password");
		    if (iType == 0)
		        PasswordElement.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER_0");
		    else if ( iType == 1)
		        PasswordElement.addChild(Node.TEXT, "PASSWORD_PLACEHOLDER_1"); 

		    hElement.addChild(Node.ELEMENT, UserNameElement);
		    hElement.addChild(Node.ELEMENT, PasswordElement);  
		    return hElement;		    
		}
}
