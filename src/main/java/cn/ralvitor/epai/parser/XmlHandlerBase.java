package cn.ralvitor.epai.parser;

import org.xml.sax.helpers.DefaultHandler;

/**
 * XML格式解析器基类
 */
public abstract class XmlHandlerBase extends DefaultHandler {
}
