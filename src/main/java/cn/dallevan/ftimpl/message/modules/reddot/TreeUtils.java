/*
 * Provides a generic tree node with parent and child links, plus iterative, stack-based helpers
 * over it. flatten collects leaves from left to right, and findNode does a depth-first search by
 * value. ancestors walks parent links upward, and pathTo chains findNode into ancestors. No
 * recursion is used, so deep trees cannot overflow the call stack.
 */
package cn.dallevan.ftimpl.message.modules.reddot;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 树结构的工具类。
 */
public class TreeUtils {

    /**
     * 单个树的节点实现。
     * @param <T>
     */
    public static class TreeNode<T> {

        public T value;
        public List<TreeNode<T>> children;
        public TreeNode<T> parent;

        /**
         * The parent and children links are stored as given; nothing keeps them consistent with
         * each other.
         */
        public TreeNode(T value, TreeNode<T> parent, List<TreeNode<T>> children) {
            this.value = value;
            this.children = children;
            this.parent = parent;
        }
    }

    /**
     * 通过迭代的方法，将一个Tree的所有叶子节点提取出来组成列表。
     * 包含从左到右的排序顺序。
     * @param root 树的根节点
     * @param <T> 节点的值类型
     * @return 所有叶子节点
     */
    public static <T> List<TreeNode<T>> flatten(TreeNode<T> root) {
        List<TreeNode<T>> result = new ArrayList<>();
        Stack<TreeNode<T>> stack = new Stack<>();
        // A null root fails with a NullPointerException on the first pop. A root with no children
        // is returned as the only leaf.
        stack.add(root);
        while (!stack.isEmpty()) {
            TreeNode<T> node = stack.pop();
            int size = node.children != null ? node.children.size() : 0;
            if (size <= 0) {
                //没有子节点说明是叶子节点，可以返回。
                result.add(node);
            } else {
                //如果还有子节点，就集中起来倒着依次入栈，保证出栈顺序一致。
                for (int i = size - 1; i >= 0; --i) {
                    stack.push(node.children.get(i));
                }
            }
        }
        return result;
    }


    /**
     * 深度优先搜索一个树的节点，找到第一个值和给定的值相等的节点。
     * @param root 树的根节点
     * @param target 要找的目标节点
     * @param <T> 节点的泛型
     * @return 找到的节点，树中如果还存在多个重复的该节点也不关心。
     */
    public static <T> TreeNode<T> findNode(TreeNode<T> root, T target) {

       // A null root value throws here. A null target throws later, at target.equals.
       if (root.value.equals(target)) {
           return root;
       }

        Stack<TreeNode<T>> stack = new Stack<>();
        stack.add(root);
        while (!stack.isEmpty()) {
            TreeNode<T> node = stack.pop();
            int size = node.children != null ? node.children.size() : 0;
            if (size > 0) {
                // Each child is tested when its parent is popped. Children are scanned from last
                // to first, so among matching siblings the rightmost one is returned.
                for (int i = size - 1; i >= 0; --i) {
                    TreeNode<T> n = node.children.get(i);
                    if (target.equals(n.value)) {
                        return n;
                    } else {
                        stack.push(n);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取到一棵树中某节点到祖先的全路径。
     * @param node 参考节点
     * @param <T> 节点泛型
     * @return 返回从该节点到该树的根节点的路径
     */
    public static <T> List<TreeNode<T>> ancestors(TreeNode<T> node) {
        List<TreeNode<T>> result = new ArrayList<>();
        TreeNode<T> n = node;
        // A null node yields an empty list. Otherwise the list starts with the node itself and
        // ends with the root.
        if (node != null) {
            while (n != null) {
                result.add(n);
                n = n.parent;
            }
        }
        return result;
    }

    /**
     * 给定树中目标节点与根节点之间的路径。
     * @param root 树的根节点
     * @param target 目标节点的值
     * @param <T> 值的类型
     * @return 从目标节点到根节点的路径
     */
    public static <T> List<TreeNode<T>> pathTo(TreeNode<T> root, T target) {
        // When no node matches, findNode returns null and the path comes back empty.
        TreeNode<T> node = findNode(root, target);
        return ancestors(node);
    }
}
