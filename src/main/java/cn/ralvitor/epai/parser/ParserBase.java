package cn.ralvitor.epai.parser;

/**
 * 解析类基类
 */
public abstract class ParserBase {
}
