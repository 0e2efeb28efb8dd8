/*
 * Writes formatted log lines to a file through two swapped in-memory buffers and a dedicated
 * handler thread. Callers append to the active buffer; once it reaches the configured buffer size,
 * a flush message is posted to the handler thread, which swaps the buffers under a lock, writes
 * the filled one to the log file and clears it. The file writer is opened in append mode and
 * reopened whenever the configured log file changes. shutdown closes the writer and stops the
 * thread.
 */
package com.tencent.open.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileLogWriter extends BaseLogger implements Handler.Callback
{
	private LogConfig config;
	private volatile LogBuffer primaryBuffer;
	private volatile LogBuffer secondaryBuffer;
	private volatile LogBuffer activeBuffer;
	private volatile LogBuffer flushBuffer;
	private FileWriter fileWriter;
	/**
	 * Reused scratch array, sized to the configured buffer size, passed to LogBuffer.writeTo on
	 * each flush.
	 */
	private char[] charBuffer;
	/**
	 * Guards flushBuffers against re-entry on the handler thread.
	 */
	private volatile boolean flushing = false;
	private Handler handler;
	private HandlerThread handlerThread;

	private File logFile;

	public FileLogWriter(int logLevel, boolean useUTCTime, LogFormatter formatter, LogConfig config)
	{
		super(logLevel, useUTCTime, formatter);
		setConfig(config);
		primaryBuffer = new LogBuffer();
		secondaryBuffer = new LogBuffer();
		activeBuffer = primaryBuffer;
		flushBuffer = secondaryBuffer;
		charBuffer = new char[config.getBufferSize()];
		openWriter();//打开文件输出流

		handlerThread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
		if (handlerThread != null)
			handlerThread.start();

		// The handler is created only when the thread is running with a looper; scheduleFlush
		// depends on it existing.
		if (handlerThread.isAlive() && handlerThread.getLooper() != null)
			handler = new Handler(handlerThread.getLooper(), this);
	}

	public FileLogWriter(LogConfig config)
	{
		this(LogLevels.DEFAULT_LEVEL, true, LogFormatter.DEFAULT, config);
	}

	private void flushBuffers()
	{
		// Only the handler thread flushes, so file writes stay on a single thread.
		if (Thread.currentThread() == handlerThread) //不是handlerThread来保存则返回
			if (!flushing)
			{
				flushing = true;
				swapBuffers();//交换buffer活跃的和要进行flush的
				try
				{
					flushBuffer.writeTo(openWriter(), charBuffer);//使用charBuffer作为缓冲
				}
				catch(IOException localIOException)
				{}
				finally
				{
					// Cleared even when the write fails, so a failed write drops that buffer's
					// contents instead of keeping them for later.
					flushBuffer.clear();
				}
				flushing = false;
			}
	}

	private Writer openWriter()
	{
		File localObject = getConfig().getLogFile();
		// Reopens when the configured file differs from the open one or when nothing is open yet;
		// a null config file keeps the current writer.
		if ((localObject != null) && (!localObject.equals(logFile)) || ((fileWriter == null) && (localObject != null)))//文件变了或还没打开就输出到新的文件
		{
			logFile = localObject;
			closeWriter();
			
			try
			{
				fileWriter = new FileWriter(logFile, true);
			}
			catch (IOException localObject2)
			{
				// Returns null on failure; the new path is already stored in logFile at this
				// point.
				return null;
			}
			return fileWriter;
		}
		return fileWriter;
	}
	private void closeWriter()
	{
		try
		{
			if (fileWriter != null)
			{
				fileWriter.flush();
				fileWriter.close();
			}
		}
		catch (IOException localIOException)
		{
			localIOException.printStackTrace();
		}
	}
	private void swapBuffers()
	{
		synchronized (this)
		{
			
			if (activeBuffer == primaryBuffer)//活跃的换成secondaryBuffer,primaryBuffer待flush
			{
				activeBuffer = secondaryBuffer;
				flushBuffer = primaryBuffer;
			}
			else
			{
				activeBuffer = primaryBuffer;
				flushBuffer = secondaryBuffer;
			}
		}
		
	}
    
	public void scheduleFlush()
	{
		// Removes any pending flush message first, so at most one is queued at a time.
		if (handler.hasMessages(1024))
			handler.removeMessages(1024);
		handler.sendEmptyMessage(1024);
	}
	@Override
	protected void printLog(int paramInt, Thread paramThread, long paramLong, String paramString1, String paramString2, Throwable paramThrowable)
	{
		String str = getFormatter().format(paramInt, paramThread, paramLong, paramString1, paramString2, paramThrowable);
		appendLog(str);
	}

    
	public void setConfig(LogConfig paramLogConfig)
	{
		this.config = paramLogConfig;
	}

	protected void appendLog(String paramString)
	{
		this.activeBuffer.append(paramString);
		// Compares buffered characters with the same size used for charBuffer, so each flush batch
		// is roughly one scratch array long.
		if (this.activeBuffer.length() >= getConfig().getBufferSize())
			scheduleFlush();
	}

	public void shutdown()
	{
		closeWriter();
		handlerThread.quit();
	}


	public LogConfig getConfig()
	{
		return this.config;
	}


	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.what == 1024)
			flushBuffers();
		return true;
	}
}
