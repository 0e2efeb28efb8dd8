// Stand-in for Luban's top.zibin.luban.CompressionPredicate (github.com/Curzibn/Luban, not served
// by a registry): says whether a path is to be compressed; one it refuses is handed back as it is.
package top.zibin.luban;

public interface CompressionPredicate {

    boolean apply(String path);
}
