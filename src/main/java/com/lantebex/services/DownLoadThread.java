/*
 * Fetches a zip file over a socket from DimConst.PubMDAdr into PUB_CACHEPATH/DbForAndroid.zip,
 * reporting progress through the handler passed to the constructor. Commands are plain text: "26"
 * plus a path asks for the file size, "27" plus a length-prefixed offset asks for up to 32 KB from
 * that offset, and "28" ends the session. The handler first gets one count message, then one add
 * message per block, then an over or an unconnected message.
 */
package com.lantebex.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantebex.sys.DimConst;
import com.lantebex.sys.SystemComm;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

//下载数据库用的线程服务类
/*
 * 数据库下载流程
 * 1.建立到服务程序的socket连接
 *   接收：inputstream
 *   发送：PrintWriter 
 *   缓冲输出流：DataOutputStream
 * 
 * 2.从服务端得到待传送文件大小
 * 3.向服务器分块请求文件内容，并将收到的内容写入本地zip文件
 * 
 * */

public class DownLoadThread implements Runnable {
	Handler mHandler = null; 
	
	public DownLoadThread(Handler recHandler)
	{
		mHandler = recHandler;
	}
	
    @Override
	public void run()
	{		
		int bufferSize = 32*1024;//32k      
		byte[] buf = new byte[bufferSize];
        Message msg = new Message();
        Bundle bundle = new Bundle();
        Boolean normal = true;
        
		try (Socket SocketClient = new Socket(DimConst.PubMDAdr,DimConst.InetPort);
			DataOutputStream zipOut = new DataOutputStream(new BufferedOutputStream( new BufferedOutputStream( new FileOutputStream(DimConst.PUB_CACHEPATH+"/DbForAndroid.zip")))))
		{ 			    					
			// A read that blocks for more than 10 seconds throws an IOException and ends in the
			// unconnected message.
			SocketClient.setSoTimeout(10000);
			final PrintWriter		    	out	            = new PrintWriter(SocketClient.getOutputStream()); 		    
		    long recvBlockSize,blockIndex;                       
		    
		    DataInputStream inputStream = new DataInputStream(new BufferedInputStream(SocketClient.getInputStream()));		    		          		    
		    
			String sFilePath="";
			//根据DBName指定要请求的zip文件
			if(DimConst.DBName.equals(""))
				sFilePath="\\PosDB\\DbForAndroid.zip"; 
			else
			{
				sFilePath="\\PosDB\\"+DimConst.DBName+".zip";
			}
			
		    out.write("26"+sFilePath);				    			    
		    out.flush();
		        
			// readInt takes four big-endian bytes; a size of zero skips the download and is
			// reported as unconnected.
			if ((recvBlockSize = inputStream.readInt()) != 0)//得到将要接收文件的大小
		    {             
			   //创建进度条

               msg.what = DimConst.Process_msg_count;
               bundle.putInt("process_count", (int)recvBlockSize);
               msg.setData(bundle);
               mHandler.sendMessage(msg);
		    	
				blockIndex= 0;
				
				while (blockIndex < recvBlockSize)
				{
					// 请求格式：偏移量位数（补零到7位）+偏移量
					String sOffsetLen = SystemComm.fillString(String.valueOf(SystemComm.length(String.valueOf(blockIndex))),"0",0,7);
					out.write("27"+sOffsetLen+String.valueOf(blockIndex));							
			        out.flush();
			        
			        long size = recvBlockSize - blockIndex;			        
					// The last block is shorter: a 100000-byte file gives three 32768-byte blocks
					// and then one of 1696 bytes.
					size	= Math.min(size, bufferSize); 
						
					int offset = 0;
					int transferLeft = (int) size;
					// read may return fewer bytes than asked, so the loop runs until the whole
					// block is in buf; -1 means the stream ended early.
					while (transferLeft > 0) 
					{
						int received = inputStream.read(buf, offset, transferLeft);
						if (received < 0)
						{
							throw new EOFException();
						}
						offset		+= received;
						transferLeft-= received;
					}
						
					zipOut.write(buf, 0, (int)size);
					
					//进度条进度计算
             	
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putInt("process_add", (int)size);
                    m.what = DimConst.Process_msg_add;
                    m.setData(b);
                    mHandler.sendMessage(m);
				 
					// The offset advances only after the block has been written to the file.
					blockIndex += size;					
				}
		        
			}
			else
			{
				normal = false;
			}
 
			// "28" is sent after a full download and also after a zero size.
			out.write("28");
		    out.flush();		        
		    // Closing first flushes the buffered file before the handler hears the download is
		    // over.
		    zipOut.close();

		    if(normal){
			    Message download_succes = new Message();
			    download_succes.what = DimConst.Process_msg_over;
	            mHandler.sendMessage(download_succes);
		    }else{
		    	Message download_failed = new Message();
		    	download_failed.what = DimConst.unconnected;
	            mHandler.sendMessage(download_failed);
		    }
			 
			out.close();
		    inputStream.close(); 
		    SocketClient.close();
		}
		catch(IOException e)
		{
			// Any I/O failure, even midway, leaves whatever part of the zip was written and sends
			// unconnected.
			e.printStackTrace();
		    Message download_failed = new Message();
		    download_failed.what = DimConst.unconnected;
            mHandler.sendMessage(download_failed);
		}         		
	}
}
